/*
 * Opens the scale's serial connection on a new background thread and keeps the resulting
 * DaHuaAscHandler in a field. That field is shared with disconnect, and results reach the caller
 * only through the callback passed to connect.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import com.dravivia.weight.serial.DaHuaAscHandler;

/**
 * 类描述 : 大华串口连接工具类
 */
public class DaHuaSerialConnector {

    private static final String TAG = "DaHuaSerialAscConnHandler";

    private DaHuaAscHandler handler;

    public void connect(final String devicePathName, final int baudRate, final DaHuaAscHandler.OnResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Closes the handler from an earlier connect before it is replaced, so repeated
                // connects do not leave the old one open.
                if (handler != null) {
                    handler.close();
                }
                handler = new DaHuaAscHandler();
                handler.setResultCallback(callback);
                // The callback, device path and baud rate are all set on the new handler before
                // open, which is called last.
                handler.sendString(devicePathName);
                handler.setBaudRate(baudRate);
                handler.open();
            }
        }).start();
    }

    public void disconnect() {
        // The handler is closed but the reference is kept; the next connect closes it again before
        // replacing it.
        if (handler != null) {
            handler.close();
        }
    }

}
