/*
 * Holds the process-wide network configuration and hands out Retrofit service proxies. init stores
 * the URL source, the response handlers and the interceptors, and drops any client already built.
 * getService lazily builds one Retrofit with an OkHttpClient that uses OkHttpDns, 30-second
 * timeouts and the interceptors in order. It rebuilds that Retrofit whenever the base URL returned
 * now differs from the one it was built with. The response handlers are only stored here and read
 * back through their getters. init must run before the first getService.
 */
package com.dravivia.common.network.retrofit.base;

import com.dravivia.common.android.common.utils.GsonFactory;
import com.dravivia.common.httpdns.OkHttpDns;
import com.dravivia.common.network.config.BaseUrlGetter;
import com.dravivia.common.network.config.ResponseDataHandler;
import com.dravivia.common.network.config.ResponseExceptionHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 创建 Retrofit 接口；应用启动时先用 init 配置根地址、拦截器和响应处理
 */
public class RetrofitService {

    private static final long TIMEOUT_SECONDS = 30L;

    private static BaseUrlGetter baseUrlGetter;
    private static ResponseDataHandler responseDataHandler;
    private static ResponseExceptionHandler responseExceptionHandler;
    /**
     * init replaces this with the varargs as a fixed-size list, which stays empty when no
     * interceptors are passed.
     */
    private static List<Interceptor> interceptors = Collections.emptyList();

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static synchronized void init(BaseUrlGetter urlGetter, ResponseDataHandler dataHandler,
                                         ResponseExceptionHandler exceptionHandler, Interceptor... requestInterceptors) {
        baseUrlGetter = urlGetter;
        responseDataHandler = dataHandler;
        responseExceptionHandler = exceptionHandler;
        interceptors = Arrays.asList(requestInterceptors);
        // Clearing the cached instance makes the next getService build a client with the new
        // interceptors, even if the base URL is unchanged.
        retrofit = null;
    }

    /**
     * The client is rebuilt when the base URL changes, e.g. after the environment setting moved.
     */
    public static synchronized <T> T getService(Class<T> clazz) {
        if (baseUrlGetter == null) {
            throw new IllegalStateException("RetrofitService.init has not been called");
        }
        // Must be non-null, because equals is called on it below. Retrofit also rejects a base URL
        // whose path does not end in /.
        String baseUrl = baseUrlGetter.baseUrl();
        // Example: after a build for one URL, a call that returns a different URL builds a fresh
        // client and Retrofit, while the same URL reuses the cached one.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .dns(OkHttpDns.getInstance())
                    .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            for (Interceptor interceptor : interceptors) {
                clientBuilder.addInterceptor(interceptor);
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(clientBuilder.build())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonFactory.getCustomWhitDateFormat()))
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        // Each call creates a new proxy; only the Retrofit instance and its client are shared.
        return retrofit.create(clazz);
    }

    public static ResponseDataHandler getResponseDataHandler() {
        return responseDataHandler;
    }

    public static ResponseExceptionHandler getResponseExceptionHandler() {
        return responseExceptionHandler;
    }
}
