/*
 * Reads weight frames from a serial scale through SerialDriver and hands them to an
 * OnResultCallback on the Android main thread. Callers set the device path with sendString and the
 * baud rate, then call open, which registers this object as the driver's listener and starts the
 * port. Each chunk from the driver's read thread is scanned for a 22-byte frame ending in '\n'
 * '\r'. The first frame in a chunk is decoded by parseFrame and sent to onSuccess. Driver errors
 * and disconnects are forwarded as onError and onDisConnect, and the port is closed five minutes
 * after the first data.
 */
package com.dravivia.weight.serial;

import android.os.Handler;
import android.os.Looper;

import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.util.ByteHelper;

/**
 * @Desc: 大华称统一处理
 */

public class DaHuaAscHandler implements SerialDriver.OnDataReceiveListener {

    private static final String TAG = "";
    /**
     * Time of the first received chunk, set once per instance; zero means nothing has arrived yet.
     */
    private long startTime = 0;
    /**
     * Becomes true at the first frame found and is not set back to false by any code here, so
     * onConnected fires at most once.
     */
    private boolean connected = false;
    private SerialDriver serialDriver;
    /**
     * Listener calls arrive on the driver's read thread, so every callback is posted through this
     * main-looper handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnResultCallback resultCallback;

    /**
     * Demo run on a background thread: the path and baud rate are set before open because openPort
     * reads both when it builds the port.
     */
    public static void startDemo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DaHuaAscHandler daHuaAscHandler = new DaHuaAscHandler();
                daHuaAscHandler.setResultCallback(new OnResultCallback() {
                    @Override
                    public void onConnected() {
                        PrinterLog.info(TAG, "");
                    }

                    @Override
                    public void onDisConnect() {
                        PrinterLog.info(TAG, "");
                    }

                    @Override
                    public void onSuccess(String result) {
                        PrinterLog.info(TAG, "" + result);
                    }

                    @Override
                    public void onError(String error) {
                        PrinterLog.info(TAG, "" + error);
                    }
                });
                daHuaAscHandler.sendString("");
                daHuaAscHandler.setBaudRate(9600);
                daHuaAscHandler.open();
            }
        }).start();
    }

    public DaHuaAscHandler() {
        serialDriver = new SerialDriver();
    }

    /**
     * Despite its name this only stores the device path on the driver; it must be called before
     * open to take effect.
     */
    public void sendString(String tty) {
        if (serialDriver != null) serialDriver.setDevicePath(tty);
    }

    public void setBaudRate(int baudRate) {
        if (serialDriver != null) serialDriver.setBaudRate(baudRate);
    }

    public boolean isConnected() {
        return connected;
    }

    public void open() {
        if (serialDriver == null) serialDriver = new SerialDriver();
        // The listener is attached before openPort so an open failure reaches onDataError and is
        // forwarded to the callback.
        serialDriver.setOnDataReceiveListener(this);
        serialDriver.openPort();
    }

    public void close() {
        if (serialDriver != null) serialDriver.closePort();
    }

    @Override
    public void onDataReceive(byte[] buffer, int size) {
        // Checked before the frame search, so once five minutes have passed each later chunk only
        // triggers another close.
        if (startTime == 0) startTime = System.currentTimeMillis();
        //从首次收到数据起超过5分钟就结束连接
        if (System.currentTimeMillis() - startTime > 300000) {
            close();
            PrinterLog.info(TAG, "");
            return;
        }
        // Frame length is fixed at 22 bytes; a chunk shorter than this is dropped, and nothing is
        // kept between calls, so only bytes within one read are searched.
        int dataLen = 22;
        byte[] data = new byte[dataLen];
        int len = size;
        //非空判断
        if (buffer == null || len < dataLen) {
            return;
        }

        int startCode = -1;
        for (int i = 0; i < len; i++) {
            // Requiring i + 21 < len keeps the copy below in bounds, since it reads
            // buffer[startCode] through buffer[startCode + 21]. For a 64-byte read, i runs at most
            // to 42.
            if (i + 20 < len && i + 21 < len)
                if (buffer[i + 20] == '\n' && buffer[i + 21] == '\r') {
                    startCode = i;
                    break;
                }
        }
        if (startCode >= 0) {
            for (int i = 0; i < dataLen; i++) {
                data[i] = buffer[startCode + i];
            }
            // The connected check is read before it is set on the next line, so onConnected is
            // posted only for the first frame.
            if (resultCallback != null && !connected) mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onConnected();
                }
            });
            connected = true;
        }
        PrinterLog.info(TAG, "" + size + "" + ByteHelper.bytesToHex(data));
        // startCode >= 0 keeps parseFrame from running on the all-zero array when this chunk held
        // no frame.
        if (resultCallback != null && connected && startCode >= 0) {
            final String finalBarcode = parseFrame(data);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onSuccess(finalBarcode);
                }
            });
        }
    }

    /**
     * Forwards driver errors unchanged; the final copy lets the posted runnable use the string.
     */
    @Override
    public void onDataError(final String error) {
        PrinterLog.info(TAG, "" + error);
        if (resultCallback != null) mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onError(error);
            }
        });
    }

    /**
     * Called by SerialDriver only after closePort has closed the streams and port without error.
     */
    @Override
    public void onDisConnect() {
        if (resultCallback != null) mainHandler.post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onDisConnect();
            }
        });
    }

    /**
     * Takes the low four bits of each of the first five bytes, converts each through
     * ByteHelper.intToHex and parses the text back as an int. It builds two integer digits and
     * three decimals, dropping a zero leading digit. For example, head1 0, head2 1 and tails 2, 3,
     * 4 give "1.234", and head1 1, head2 2 give "12.234". A wrong length or any exception gives an
     * empty string.
     */
    private String parseFrame(byte[] bytes) {
        if (bytes != null && bytes.length == 22) {
            try {
                int head1 = Integer.parseInt(ByteHelper.intToHex(bytes[0] & 0x0F));
                int head2 = Integer.parseInt(ByteHelper.intToHex(bytes[1] & 0x0F));
                int tail1 = Integer.parseInt(ByteHelper.intToHex(bytes[2] & 0x0F));
                int tail2 = Integer.parseInt(ByteHelper.intToHex(bytes[3] & 0x0F));
                int tail3 = Integer.parseInt(ByteHelper.intToHex(bytes[4] & 0x0F));
                return head1 > 0 ? String.valueOf(head1) + String.valueOf(head2) + "." + String.valueOf(tail1) + String.valueOf(tail2) + String.valueOf(tail3) : String.valueOf(head2) + "." + String.valueOf(tail1) + String.valueOf(tail2) + String.valueOf(tail3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setResultCallback(OnResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Methods are called on the main thread. onSuccess receives the decoded weight text, not a
     * barcode.
     */
    public interface OnResultCallback {
        void onConnected();

        void onDisConnect();

        void onSuccess(String barcode);

        void onError(String error);
    }
}
