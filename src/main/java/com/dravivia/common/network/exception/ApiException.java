/*
 * Runtime exception whose error code and message are set after construction through setData.
 */
package com.dravivia.common.network.exception;

/**
 * 交给 IRequestCallback.onError 的错误码和提示
 */
public class ApiException extends RuntimeException {

    private int code;
    /**
     * Shadows the inherited message: getMessage returns this field, which is null until setData
     * runs, and code stays 0 until then.
     */
    private String message;

    public void setData(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
