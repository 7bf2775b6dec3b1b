/*
 * Probes whether a network printer accepts TCP connections. queryStatus runs the check as an
 * executor task. An invalid address is reported as a config error; otherwise connect opens a
 * socket with a 1500 ms timeout and closes it at once, so only reachability is tested. The result
 * is written into the PrinterStatus passed in: status 0 on success, or 1 with error code 1, 2 or
 * 999. The callback receives that same object.
 */
package com.dravivia.printer.universal.driver.net.status;

import android.text.TextUtils;

import com.dravivia.common.android.common.utils.thread.ThreadExecutor;
import com.dravivia.printer.universal.driver.base.PrinterLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * description: 网络打印机状态检测
 */
public class NetworkPrinterStatusWatcher {
    private static final String TAG = "NetPrinterStatusWatcher";

    /**
     * connect closes this socket after each probe, so between probes it is null.
     */
    private Socket socket;
    private String host;
    /**
     * The default is overwritten by connect with the port from the status.
     */
    private int port = 9100;

    /**
     * 连接网络打印机
     *
     * @param status   网络打印机配置 ip 和 端口
     * @return true => 连接成功 false => 连接失败
     */
    private boolean connect(final PrinterStatus status, final IConnectCallBack callBack) {
        try {
            this.host = status.getHost();
            this.port = status.getPort();
            if (socket != null && socket.isConnected()) {
                socket.close();
                socket = null;
            }
            InetSocketAddress address = new InetSocketAddress(host, port);
            socket = new Socket();
            // The 1500 ms connect timeout makes an unreachable host fail within that time by
            // throwing, which leads to error code 2 in the catch.
            socket.connect(address, 1500);
            socket.setSoTimeout(1500); // 通讯超时时间
            if (socket.isConnected()) {
                PrinterLog.debug(TAG, "网络打印机连接成功");
                // Closed before the callback fires, so a successful probe holds no connection
                // afterwards.
                closeSocket();
                // 返回结果
                status.setStatus(0);
                if (callBack != null) callBack.onSuccess(status);
                return true;
            } else {
                PrinterLog.debug(TAG, "网络打印机连接失败");
                closeSocket();
                // 返回结果
                status.setStatus(1);
                status.setErrorCode(1);
                status.setErrorMessage("网络打印机连接失败");
                if (callBack != null) callBack.onError(status);
                return false;
            }
        } catch (Exception e) {
            // A timeout, a refused connection or an invalid port all end here; the error callback
            // sits in finally, so it fires even if close throws.
            PrinterLog.debug(TAG, "网络打印机连接异常");
            e.printStackTrace();
            try {
                if (socket != null) socket.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                socket = null;
                // 返回结果
                status.setStatus(1);
                status.setErrorCode(2);
                status.setErrorMessage("网络打印机连接异常");
                if (callBack != null) callBack.onError(status);
            }
            return false;
        }
    }

    /**
     * 查询网络打印机状态
     *
     * @param status   网络打印机配置
     * @param callback 状态回调
     */
    public void queryStatus(final PrinterStatus status, final IConnectCallBack callback) {
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 已连接则直接返回正常状态，否则尝试连接一次
                if (socket != null && socket.isConnected()) {
                    // 返回结果
                    status.setStatus(0);
                    callback.onSuccess(status);
                } else {
                    String ip = status.getHost();
                    int port = status.getPort();
                    // An empty host or a port of 0 is reported as error 999 without any network
                    // attempt.
                    if (TextUtils.isEmpty(ip) || port == 0) {
                        PrinterLog.debug(TAG, "网络打印机配置异常 --> ip = " + ip + " port = " + port);
                        // 返回结果
                        NetworkPrinterStatusTask.reportConfigError(status, callback);
                        return;
                    }
                    // The boolean result is ignored; the outcome reaches the caller only through
                    // the callback.
                    connect(status, callback);
                }
            }
        });
    }


    /* ========================================= Module ========================================== */

    /**
     * 网络打印机状态回调
     */
    public interface IConnectCallBack {
        /**
         * 成功
         */
        void onSuccess(PrinterStatus status);
        /**
         * 错误
         */
        void onError(PrinterStatus status);
    }

    /* ========================================= Util ========================================== */

    /**
     * 关闭Socket
     */
    public void closeSocket() {
        // Sets socket to null even when close throws, so the connected check in queryStatus then
        // sees no socket.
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
