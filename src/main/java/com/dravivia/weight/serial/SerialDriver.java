/*
 * Wraps one android_serialport_api SerialPort. Callers set the device path and baud rate, attach
 * an OnDataReceiveListener and call openPort, which opens the port, takes its streams and starts a
 * ReadThread. That thread polls the input every 100 ms and passes each non-empty read to
 * onDataReceive. The opened and closed flags are shared between the caller's thread and the
 * reader: closePort sets them first so the loop stops, then closes the streams. Failures in any
 * step are logged and reported through onDataError rather than thrown.
 */
package com.dravivia.weight.serial;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.util.ByteHelper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 串口连接工具
 */
public class SerialDriver {
    private static final String TAG = "SerialDriver";
    private String devicePath;
    private int baudRate = DEFAULT_BAUD_RATE;

    public static final int DEFAULT_BAUD_RATE = 9600;

    /**
     * Read by ReadThread on every pass; false makes the loop exit and stops errors from being
     * reported.
     */
    public boolean opened = false;        //标识串口是否已经被打开
    public boolean closed;
    public SerialPort serialPort = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;
    /**
     * Set by sendBytes before the length check, so it also records empty sends.
     */
    public String lastData;            //存储最后一次发送的数据

    //数据监听器属性定义
    public OnDataReceiveListener dataListener = null;

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        this.devicePath = devicePath;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    /**
     * 罗列串口
     */
    public List<String> listDevices() {
        // Returns a fresh copy of the finder's device list; a null list from the finder gives an
        // empty result.
        List<String> devices = new ArrayList<String>();
        try {
            android_serialport_api.SerialPortFinder serialPortFinder = new SerialPortFinder();
            List<String> allDevices = serialPortFinder.getAllAvailableDevices();
            if (allDevices == null) {
                return devices;
            }
            for (int i = 0; i < allDevices.size(); i++) {
                devices.add(allDevices.get(i));

            }
            PrinterLog.info(TAG, "" + devices);
        } catch (Exception e) {
            e.printStackTrace();
            // On a failure the caller still gets whatever devices were copied before the
            // exception.
            if (dataListener != null) {
                this.dataListener.onDataError("");
            }
        }
        return devices;

    }

    /**
     * 打开串口
     */
    public SerialPort openPort() {

        try {
            //读取参数并打开指定串口
            serialPort = new SerialPort(new File(this.devicePath), this.baudRate, 0);
            this.opened = true;
            this.closed = false;
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            // A new reader thread is started on each successful open.
            new ReadThread().start();


        } catch (Exception e) {
            PrinterLog.error(TAG, "openSerialPort: 打开串口异常：" + e.toString());
            if (this.dataListener != null) {
                this.dataListener.onDataError("打开串口设备异常");
            }
            // On failure the serialPort field is returned as it stands, which is null if no port
            // was ever opened.
            return serialPort;
        }
        PrinterLog.info(TAG, "openSerialPort: 打开串口");
        return serialPort;
    }


    /**
     * 关闭串口
     */
    public void closePort() {
        try {
            // The flags change before the streams close so a read interrupted by the close exits
            // the loop quietly instead of reporting an error.
            opened = false;
            closed = true;
            // If the port was never opened these streams are null, and the exception path reports
            // onDataError and skips onDisConnect.
            inputStream.close();
            outputStream.close();
            serialPort.close();
        } catch (Exception e) {
            PrinterLog.error(TAG, e.toString() + "");
            if (dataListener != null) {
                this.dataListener.onDataError("");
            }
            return;
        }
        PrinterLog.info(TAG, "closeSerialPort: 关闭串口成功");
        if (dataListener != null) {
            this.dataListener.onDisConnect();
        }
    }

    /**
     * 发送串口指令
     *
     * @param bOutArray
     */
    public void sendBytes(byte[] bOutArray) {
        PrinterLog.info(TAG, "sendSerialPort: 发送数据 = " + ByteHelper.bytesToHex(bOutArray));
        try {
            lastData = new String(bOutArray);
            // An empty array writes nothing; otherwise the bytes are followed by a single '\n' and
            // flushed. Writing before openPort fails on the null stream and is reported as an
            // error.
            if (bOutArray.length > 0) {
                outputStream.write(bOutArray);
                outputStream.write('\n');
                outputStream.flush();
                PrinterLog.info(TAG, "sendSerialPort: 串口数据发送成功");
            }
        } catch (Exception e) {
            PrinterLog.error(TAG, e.toString() + "");
            if (dataListener != null) {
                this.dataListener.onDataError("串口数据发送失败");
            }
        }
    }

    public void sendString(String data) {
        PrinterLog.info(TAG, "sendSerialPort: 发送数据 = " + data);
        sendBytes(data.getBytes());
    }

    /**
     * 数据接收监听器
     */
    public interface OnDataReceiveListener {
        public void onDataReceive(byte[] buffer, int size);

        public void onDisConnect();

        public void onDataError(String error);
    }

    public void setOnDataReceiveListener(
            OnDataReceiveListener dataReceiveListener) {
        dataListener = dataReceiveListener;
    }

    //线程：监控数据接收
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            PrinterLog.info(TAG, "");
            //判断串口是否已关闭，关闭后结束线程
            while (!closed) {
                // A new 64-byte buffer for each read, so a listener may keep the array it was
                // given; only the first size bytes are valid.
                byte[] buffer = new byte[64];
                int size; //读取数据的大小

                try {
                    Thread.sleep(100);
                    if (opened) {
                        // This read may block until data arrives; closing the stream from
                        // closePort ends it with an exception.
                        size = inputStream.read(buffer);
                        if (size > 0) {
                            PrinterLog.info(TAG, size + " --->>> buffer = " + ByteHelper.bytesToHex(buffer));
                            if (null != dataListener && opened) {
                                //调用监听数据接收对象
                                dataListener.onDataReceive(buffer, size);
                            }
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    PrinterLog.error(TAG, e.toString() + "");
                    // After an exception the loop continues at the next pass unless closed has
                    // been set.
                    if (dataListener != null && opened) {
                        dataListener.onDataError("");
                    }
                }
            }
        }
    }

}
