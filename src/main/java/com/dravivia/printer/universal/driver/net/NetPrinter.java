/*
 * Keeps one shared TCP connection to a network receipt printer and writes raw byte streams to it.
 * connect records the host and port, replaces any open socket, and reports the result both as a
 * return value and through an optional callback. print reuses the recorded host and port to try
 * one reconnect when no socket is open. Host, port and socket live on the single shared instance,
 * so every caller works with the same connection.
 */
package com.dravivia.printer.universal.driver.net;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.base.IConnectCallBack;
import com.dravivia.printer.universal.driver.base.IPrintTicket;
import com.dravivia.printer.universal.driver.base.MessageUtil;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.conn.ConnErrorCode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * description: 网络打印机管理类
 *
 */

public class NetPrinter implements IPrintTicket {
    private static final String TAG = "NetPrinter";

    /**
     * Common raw TCP printing port; connect still takes its port from the caller.
     */
    public static final int DEFAULT_PORT = 9100;

    private String host;
    private int port;
    private Socket socket;

    private static NetPrinter instance;

    private NetPrinter() {

    }

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * racing threads from each building one.
     */
    public static NetPrinter getInstance() {
        if (instance == null) {
            synchronized (NetPrinter.class) {
                if (instance == null) {
                    instance = new NetPrinter();
                }
            }
        }
        return instance;
    }

    /**
     * 连接网络打印机
     *
     * @param ip   ip
     * @param port 端口号
     * @return true => 连接成功 false => 连接失败
     */
    public boolean connect(String ip, int port, IConnectCallBack callBack) {
        try {
            this.host = ip;
            this.port = port;
            // Drops the previous connection first, so reconnecting to a different host never
            // leaves the old printer's socket open.
            if (socket != null && socket.isConnected()) {
                socket.close();
                socket = null;
            }
            InetSocketAddress address = new InetSocketAddress(ip, port);
            socket = new Socket();
            // No connect timeout is passed, so this blocks until the connection succeeds or the
            // system reports failure; the 1500 ms set next applies only to reads.
            socket.connect(address);
            socket.setSoTimeout(1500);// 通讯超时时间
            if (socket.isConnected()) {
                PrinterLog.debug(TAG, "网络打印机连接成功");
                if (callBack != null) callBack.onConnSuccess();
                return true;
            } else {
                PrinterLog.debug(TAG, "网络打印机连接失败");
                if (callBack != null) callBack.onConnError(ConnErrorCode.CODE_NET_PINTER_CONN_FAIL.getCode(), "网络打印机连接失败");
                return false;
            }
        } catch (Exception e) {
            // Any failure, such as a bad address or a refused connection, reports the same error
            // code as a plain failure, then closes and clears the half-open socket so later checks
            // see no connection.
            PrinterLog.debug(TAG, "网络打印机连接异常");
            if (callBack != null) callBack.onConnError(ConnErrorCode.CODE_NET_PINTER_CONN_FAIL.getCode(), "网络打印机连接异常");
            e.printStackTrace();
            try {
                if (socket != null) socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                socket = null;
            }
            return false;
        }
    }

    /**
     * 网络打印机 打印小票
     *
     * @param bytes 网络数据流
     */
    @Override
    public void print(byte[] bytes) {
        // 如果未连接打印机，尝试连接一次再打印
        if (socket == null || !socket.isConnected()) {
            // The warning does not return: connect still runs, and if it fails the socket stays
            // null, so the else branch below shows a second failure message.
            if (TextUtils.isEmpty(host) || port == 0) {
                MessageUtil.show("网络打印机未连接");
            }
            connect(host, port, null);
        }
        // Checked again because the reconnect attempt above may have failed.
        if (socket != null && socket.isConnected()) {
            try {
                // On a write error the socket is dropped, so the next print connects again.
                socket.getOutputStream().write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                disconnect();
                MessageUtil.show("网络打印机连接失败");
            }
        } else {
            MessageUtil.show("网络打印机连接失败");
        }
    }

    /**
     * 断开打印机连接
     */
    public void disconnect() {
        // Setting socket to null in finally makes later checks see no connection even if close
        // threw.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }
}
