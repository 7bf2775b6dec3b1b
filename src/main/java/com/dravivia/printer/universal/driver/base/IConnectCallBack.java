/*
 * Receives the outcome of a connect attempt: either success, or an error code with a message.
 */
package com.dravivia.printer.universal.driver.base;

/**
 * 打印机连接结果回调
 */
public interface IConnectCallBack {
    void onConnSuccess();

    void onConnError(int code, String msg);
}
