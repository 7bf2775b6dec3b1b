package com.dravivia.printer.universal.driver.conn;

import com.dravivia.printer.universal.driver.base.IConnectCallBack;

/**
 * 自动连接结果回调，直接交给驱动作为连接回调
 */
public interface ConnectCallback extends IConnectCallBack {
}
