/*
 * Turns an HTTP 500 reply into an ApiException carrying the server-busy error code and message,
 * and lets every other status through unchanged. The check runs only after the rest of the chain
 * has produced the response.
 */
package com.dravivia.pos.data.net.api;

import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.pos.domain.exception.ApiException;
import com.dravivia.pos.domain.exception.ErrorCode;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorResponseInterceptor implements Interceptor {
    private static final String TAG = "d";

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        final Response response = chain.proceed(originalRequest);
        checkResponse(response);
        return response;
    }

    private void checkResponse(Response response) {
        // 为空检查
        if (ObjectUtil.isNull(response)) {
            return;
        }
        // This is the transport status, not a code inside the JSON body, so a 200 that carries a
        // business error passes here and is left to ResponseChecker in the repositories.
        int code = response.code();// code为 http 状态码！！！
        switch (code) {
            case 200:
                break;
            case 500:
                throw new ApiException(ErrorCode.SERVER_BUSY_ERROR.getErrorCode(), ErrorCode.SERVER_BUSY_ERROR.getErrorMessage());
        }
    }

}
