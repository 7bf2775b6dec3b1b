/*
 * Runs RequestWorker against a real JDK HttpServer on a free local port. RetrofitService is set up
 * with three functions: a base-URL supplier, a check that turns a non-zero body code into
 * RejectedException, and a mapper from any failure to ApiException. request() starts one call and
 * pumps the main looper until a callback fires. The tests expect data on success and the server's
 * code and message on rejection, all on the main looper, and expect an HTTP 500 to map to the
 * unknown error code.
 */
package com.dravivia.common.network.retrofit.excutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivia.common.network.IRequestCallback;
import com.dravivia.common.network.adapter.ConvertAdapter;
import com.dravivia.common.network.bean.BaseModel;
import com.dravivia.common.network.exception.ApiException;
import com.dravivia.common.network.exception.ErrorCode;
import com.dravivia.common.network.retrofit.base.RetrofitService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

@RunWith(RobolectricTestRunner.class)
public class RequestWorkerTest {

    interface TestApi {
        @GET
        Observable<BaseModel<Shop>> queryShop(@Url String url);
    }

    static class Shop {
        String name;
    }

    /**
     * Carries the body's code through the error stream, so the mapper can put it into the
     * ApiException.
     */
    static class RejectedException extends RuntimeException {
        final int code;

        RejectedException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Code 0 passes the check and data maps to Shop; 2002 is rejected; the 500 body is not
        // JSON at all.
        server.createContext("/shop/ok", exchange -> reply(exchange, 200, "{\"code\":0,\"message\":\"成功\",\"data\":{\"name\":\"一号店\"},\"uniqueCode\":\"u1\"}"));
        server.createContext("/shop/missing", exchange -> reply(exchange, 200, "{\"code\":2002,\"message\":\"门店不存在\",\"data\":null}"));
        server.createContext("/shop/busy", exchange -> reply(exchange, 500, "busy"));
        server.start();
        // The trailing slash lets relative paths such as "shop/ok" resolve beneath the base.
        final String baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RetrofitService.init(() -> baseUrl,
                model -> {
                    // Runs on each parsed body; a non-zero code becomes an error before any data
                    // reaches onSuccess.
                    if (model.getCode() != 0) {
                        throw new RejectedException(model.getCode(), model.getMessage());
                    }
                },
                throwable -> {
                    ApiException e = new ApiException();
                    // Only rejections keep their code and message. Every other failure, the HTTP
                    // 500 included, becomes CODE_UNKNOW.
                    if (throwable instanceof RejectedException) {
                        e.setData(((RejectedException) throwable).code, throwable.getMessage());
                    } else {
                        e.setData(ErrorCode.CODE_UNKNOW.getCode(), ErrorCode.CODE_UNKNOW.getMessage());
                    }
                    return e;
                });
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        // The exact length is sent before the body is written; closing the body stream then
        // completes the exchange.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Result request(String path) throws InterruptedException {
        final Result result = new Result();
        TestApi api = RetrofitService.getService(TestApi.class);
        RequestWorker.excute(api.queryShop(path), new ConvertAdapter(), new IRequestCallback<Shop>() {
            @Override
            public void onSuccess(Shop data) {
                // The looper is recorded so the tests can check which thread delivered the
                // callback.
                result.looper = Looper.myLooper();
                result.data = data;
                result.done = true;
            }

            @Override
            public void onError(int code, String msg) {
                result.looper = Looper.myLooper();
                result.code = code;
                result.msg = msg;
                result.done = true;
            }
        });
        // Waits at most 250 × 20 ms = 5 s, idling the main looper each time so posted callbacks
        // run. It returns even if nothing arrived, and the assertions then fail.
        for (int i = 0; i < 250 && !result.done; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    static class Result {
        /**
         * volatile, so a write from another thread is seen by the polling loop.
         */
        volatile boolean done;
        Looper looper;
        Shop data;
        int code;
        String msg;
    }

    @Test
    public void successDeliversDataOnMainThread() throws Exception {
        Result result = request("shop/ok");

        assertNotNull(result.data);
        assertEquals("一号店", result.data.name);
        // The callback must come on the main looper, not on the network thread.
        assertSame(Looper.getMainLooper(), result.looper);
    }

    @Test
    public void rejectedAndFailedRequestsReachOnError() throws Exception {
        Result rejected = request("shop/missing");
        assertEquals(2002, rejected.code);
        assertEquals("门店不存在", rejected.msg);
        assertSame(Looper.getMainLooper(), rejected.looper);

        Result failed = request("shop/busy");
        // HTTP 500 is not a RejectedException, so it reaches onError with the unknown code.
        assertEquals(ErrorCode.CODE_UNKNOW.getCode(), failed.code);
    }
}
