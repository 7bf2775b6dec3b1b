/*
 * Writes bytes that are already encoded straight to the open printer connection.
 */
package com.dravivia.printer.universal.driver.base;

/**
 * 把编码好的打印数据写到打印机连接（USB、串口、网口、蓝牙）
 */
public interface IPrintTicket {
    void print(byte[] bytes);
}
