/*
 * Maps any Throwable raised during a request to an ApiException for the callback.
 */
package com.dravivia.common.network.config;

import com.dravivia.common.network.exception.ApiException;

/**
 * 把请求中的异常换成交给回调的错误码和提示
 */
public interface ResponseExceptionHandler {

    ApiException handleException(Throwable throwable);
}
