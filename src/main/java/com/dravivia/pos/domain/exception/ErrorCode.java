/*
 * Enumerates error codes, each with a fixed int and message. Client-side failures use negative
 * values and server business codes use 2001 to 2004, so the sign of a code tells the two apart.
 */
package com.dravivia.pos.domain.exception;

/**
 * 客户端自定义错误码（与服务端业务码区分，取负数）
 */
public enum ErrorCode {
    SERVER_BUSY_ERROR(-500, "服务器繁忙，请稍后再试"),
    SERVER_DATA_ERROR(-501, "服务器数据异常"),
    OTHER_ERROR(-999, "未知错误"),

    // 服务端业务码
    INVATATION_NOT_ERROR(2001, "邀请信息不存在"),
    SHOP_NOT_EXIST(2002, "门店不存在"),
    BIND_DEVICE_NOT(2003, "设备未绑定门店"),
    EXIST_HANDOVER_HISOTRY(2004, "存在未交班记录");

    /**
     * BusinessException(String, ErrorCode) reads this value but not errorMessage.
     */
    private final int errorCode;
    private final String errorMessage;

    ErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
