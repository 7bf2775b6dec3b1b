/*
 * Called on the thread that ran connect, on the reader thread, or on the send thread.
 */
package com.fenbenor.electricscale.conn;

/**
 * TCP连接及消息回调（在连接器的线程中回调）
 */
public interface TCPConnectNotify {

    void connectSuccess();

    void connectFailed();

    void newMessageSuccess(String msg);

    void newMessageFailed();
}
