/*
 * Error codes passed to onConnError. CODE_DEFAULT (0) is used for every failure reported in these
 * drivers.
 */
package com.dravivia.printer.universal.driver.conn;

/**
 * 打印机连接错误码
 */
public enum ConnErrorCode {
    CODE_DEFAULT(0),
    CODE_NET_PINTER_CONN_FAIL(1001);

    private int code;

    ConnErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
