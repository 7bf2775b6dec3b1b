/*
 * Unchecked exception that pairs a message with an int code. The code is final, set once in the
 * constructor and read through getCode().
 */
package com.dravivia.pos.domain.exception;

/**
 * 接口层异常（如 HTTP 500），由拦截器抛出
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
