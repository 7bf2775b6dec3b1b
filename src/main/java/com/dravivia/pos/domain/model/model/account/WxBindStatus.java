/*
 * Read-only pair of a numeric status code and its message text.
 */
package com.dravivia.pos.domain.model.model.account;

public class WxBindStatus {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
