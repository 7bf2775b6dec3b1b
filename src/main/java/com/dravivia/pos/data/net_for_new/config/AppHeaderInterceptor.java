/*
 * Adds headers to every outgoing request and logs the URL with the password hidden. The headers
 * are app type, platform, JSON content type, locale, and the access token and shop id from
 * SessionManager; the User-Agent is replaced with a fixed browser string. It then logs the
 * response returned by the rest of the chain.
 */
package com.dravivia.pos.data.net_for_new.config;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.interceptor.AbsRequestHeaderInterceptor;
import com.dravivia.pos.main.session.SessionManager;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppHeaderInterceptor extends AbsRequestHeaderInterceptor {

    private static final String TAG = "b";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request original = chain.request();

        Locale locale = Locale.getDefault();
        // Joins language and country with an underscore, e.g. a Chinese (China) default locale
        // gives "zh_CN".
        String language = locale.getLanguage() + "_" + locale.getCountry();

        long shopId = SessionManager.getInstance().getShopId();
        // A shop id of 0 is treated as no shop and becomes a null hqId; like the token, it then
        // goes through SafeUtil.toString before being set as a header.
        String hqId = shopId == 0 ? null : String.valueOf(shopId);
        String accessToken = SessionManager.getInstance().getAccessToken();

        // 请求定制
        Request request = original.newBuilder()
                .addHeader("app-type", "dravivia-pos-cashier")
                .addHeader("deviceplatform", "android")
                .addHeader("Content-Type", "application/json; charset=UTF-8")
                .addHeader("lang", language)
                .addHeader("access-token", SafeUtil.toString(accessToken))
                .addHeader("shop-id", SafeUtil.toString(hqId))
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:38.0) Gecko/20100101 Firefox/38.0")
                .build();

        // The regex replaces everything after "password=" up to the next "&" or whitespace. For
        // example, "...?username=a&password=123" is logged as "...?username=a&password=******".
        MLog.d(TAG, "requestUrl: " + request.url().toString().replaceAll("password=[^&\\s]*", "password=******"));

        // 返回
        Response response = chain.proceed(request);

        // Logs only the Response object's string form here; the full bodies are logged by the
        // interceptor from HttpLogs.
        MLog.d(TAG, "response: " + response);

        return response;
    }


}
