/*
 * Builds an OkHttp logging interceptor that logs request and response lines, bodies included. It
 * drops common header lines and masks password values before passing the text to MLog.
 */
package com.dravivia.pos.data.net_for_new.config;

import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.log.util.MLog;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogs {
    private static final String TAG = "RetrofitService";

    public static HttpLoggingInterceptor createLogInterceptor() {
        HttpLoggingInterceptor.Logger logger = s -> log(s);
        // At BODY level OkHttp passes each header and body line to the logger separately, which is
        // why shouldLog can filter by line prefix.
        return new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    private static void log(String o) {
        if (!shouldLog(o)) {
            return;
        }

        // Uses the same masking pattern as AppHeaderInterceptor, so a query value after
        // "password=" never reaches the log as sent.
        MLog.d(TAG, "OkHttp: " + o.replaceAll("password=[^&\\s]*", "password=******"));
    }

    public static boolean shouldLog(String msg) {
        if (StringUtil.isEmpty(msg)) {
            return false;
        }

        // The prefix match is case-sensitive: a line starting "content-type:" in lower case is
        // still logged. Headers not listed, such as shop-id, are also logged.
        return !(msg.startsWith("lang:")
                || msg.startsWith("access-token:")
                || msg.startsWith("User-Agent:")
                || msg.startsWith("Server:")
                || msg.startsWith("Date:")
                || msg.startsWith("Transfer-Encoding:")
                || msg.startsWith("Content-Type:")
                || msg.startsWith("Connection:")
                || msg.startsWith("X-Application-Context:")
                || msg.startsWith("Strict-Transport-Security:"));
    }
}
