/*
 * Builds Retrofit service proxies for the app's REST API. Both public methods end in
 * createLongTimeoutService, which assembles a new OkHttpClient on every call. That client gets the
 * shared DNS resolver, the header, error-status and permission interceptors, a body-level logger,
 * and one of two timeout sets. Retrofit is then pointed at the configured base URL with RxJava 3
 * call adapters and a Gson converter, so service methods return Observables of parsed models.
 * HeaderInterceptor reads the session in its constructor, so a service carries the token and shop
 * that were current when it was created.
 */
package com.dravivia.pos.data.net.api;

import com.orhanobut.logger.Logger;
import com.dravivia.base.UrlConfig;
import com.dravivia.common.android.common.utils.GsonFactory;
import com.dravivia.common.httpdns.OkHttpDns;
import com.dravivia.pos.data.net_for_new.config.HttpLogs;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static final String TAG = "a";

    private static final long DEFAULT_READ_TIMEOUT = 30L;
    private static final long DEFAULT_WRITE_TIMEOUT = 30L;
    private static final long DEFAULT_CONNECT_TIMEOUT = 30L;

    private static final long LONG_READ_TIMEOUT = 120L;
    private static final long LONG_WRITE_TIMEOUT = 120L;
    private static final long LONG_CONNECT_TIMEOUT = 120L;

    /**
     * Retrofit rejects a base URL with a path that does not end in '/', so one is appended to the
     * configured value.
     */
    private static String baseUrl2() {

        String baseUrl = UrlConfig.getBaseUrl() + "/";
        return baseUrl;
    }

    /**
     * 获取service
     *
     * @param clazz 获取的service
     * @param <T>   T
     * @return 生成的service
     */
    public static <T> T createService(Class<T> clazz) {
        // This is the short-timeout default, where read, write and connect limits are all 30
        // seconds.
        return createLongTimeoutService(clazz, false);
    }

    // longTimeout 为 true 时使用 120 秒超时，否则 30 秒
    public static <T> T createLongTimeoutService(Class<T> clazz, boolean longTimeout) {
        // Application interceptors run in the order they are added, so the headers are in place
        // before the logger sees the request. Responses pass back in reverse order, through
        // logging, then the permission check, then the error check.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .dns(OkHttpDns.getInstance())
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ErrorResponseInterceptor())
                .addInterceptor(new PermissionInterceptor())
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        if (HttpLogs.shouldLog(message)) {
                            Logger.t(TAG).d("OkHttp: " + message);
                        }
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .readTimeout(longTimeout ? LONG_READ_TIMEOUT : DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(longTimeout ? LONG_WRITE_TIMEOUT : DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(longTimeout ? LONG_CONNECT_TIMEOUT : DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .build();

        final Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl2())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(GsonFactory.getCustomWhitDateFormat()));
        final Retrofit retrofit = builder.build();
        return retrofit.create(clazz);
    }
}
