/*
 * Turns any error thrown during a request into an ApiException with a code and message. A
 * ServerErrorException maps to the server-error code. A BusinessException keeps its own code and
 * message. Every other throwable becomes the unknown-error code.
 */
package com.dravivia.pos.data.net_for_new.config;

import com.dravivia.common.log.util.MLog;
import com.dravivia.common.network.config.ResponseExceptionHandler;
import com.dravivia.common.network.exception.ApiException;
import com.dravivia.common.network.exception.ErrorCode;
import com.dravivia.pos.domain.exception.BusinessException;
import com.dravivia.pos.domain.exception.ServerErrorException;

public class ExceptionMapper implements ResponseExceptionHandler {

    private static final String TAG = "ResponseExceptionHandlerImpl";

    @Override
    public ApiException handleException(Throwable throwable) {
        ApiException e = new ApiException();

        // The checks run in order, so a throwable that is both a ServerErrorException and a
        // BusinessException would map to the server-error code.
        if (throwable instanceof ServerErrorException) {
            MLog.d(TAG, "ServerErrorException : 服务器繁忙");
            e.setData(ErrorCode.CODE_SERVER_ERROR.getCode(), ErrorCode.CODE_SERVER_ERROR.getMessage());
        } else if (throwable instanceof BusinessException) {
            BusinessException ex = (BusinessException) throwable;
            e.setData(ex.getCode(), ex.getMessage());
        } else {
            e.setData(ErrorCode.CODE_UNKNOW.getCode(), ErrorCode.CODE_UNKNOW.getMessage());
        }

        return e;
    }
}
