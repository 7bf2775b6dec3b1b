/*
 * Unchecked exception that carries a message and an int code, which setCode can change after
 * construction.
 */
package com.dravivia.pos.domain.exception;

/**
 * 业务异常：服务端返回非成功码时抛出，携带服务端的 code 和 message
 */
public class BusinessException extends RuntimeException {
    private int code;

    public BusinessException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * Copies only errorCode.getErrorCode() and ignores the enum's own message. A null ErrorCode
     * throws NullPointerException here.
     */
    public BusinessException(String message, ErrorCode errorCode) {
        this(message, errorCode.getErrorCode());
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
