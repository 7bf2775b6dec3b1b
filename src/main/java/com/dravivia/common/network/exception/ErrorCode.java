/*
 * Fixed client-side error codes, each paired with its message text.
 */
package com.dravivia.common.network.exception;

/**
 * 客户端错误码（负数，与服务端业务码区分）
 */
public enum ErrorCode {
    /**
     * Each constant binds a negative code to its message, which keeps these codes apart from the
     * server's own codes.
     */
    CODE_SERVER_ERROR(-500, "服务器繁忙，请稍后再试"),
    CODE_UNKNOW(-999, "网络请求失败，请稍后再试");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
