/*
 * Stamps each outgoing request with the app identity, platform, JSON content type, locale, access
 * token and shop id, and replaces the User-Agent. Token and shop id are read from SessionManager
 * once, when the interceptor is built. Later session changes reach only interceptors constructed
 * afterwards.
 */
package com.dravivia.pos.data.net.api;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.session.SessionManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private static final String TAG = "c";

    private String token = null;
    private Long shopId = null;

    public HeaderInterceptor() {
        token = SessionManager.getInstance().getToken();
        long shopId = SessionManager.getInstance().getShopId();
        // A shop id of 0 means none, so it becomes null and the header is sent empty rather than
        // as "0".
        this.shopId = shopId != 0 ? shopId : null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();

        final Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, so zh and CN give zh_CN. An empty country
        // yields a trailing underscore, as in en_.
        final String lang = locale.getLanguage() + "_" + locale.getCountry();
        final Request request = originalRequest.newBuilder()
                .addHeader("app-type", "dravivia-pos-cashier")
                .addHeader("deviceplatform", "android")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("lang", lang)
                .addHeader("access-token", TextUtils.isEmpty(token) ? "" : token)
                .addHeader("shop-id", shopId == null ? "" : String.valueOf(shopId))
                .removeHeader("User-Agent").addHeader("User-Agent", "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:38.0) Gecko/20100101 Firefox/38.0")
                .build();

        System.out.println("requestUrl: " + request.url().toString());

        // The token itself is never logged, only whether one exists, shown as asterisks.
        Logger.t(TAG).d("token = " + (TextUtils.isEmpty(token) ? "" : "******"));
        final Response response = chain.proceed(request);
        Logger.t(TAG).d("response: " + response);
        return response;
    }
}
