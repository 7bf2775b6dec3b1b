/*
 * Sends raw byte commands to a serial-port printer, as one shared instance built from the SDK's
 * application context. The driver sets the device path and baud rate; each print call opens a new
 * SerialPort with them, writes the bytes, and closes the stream and port. openBox, cutPaper and
 * printBitmap are built from several print calls, so each command is its own open-write-close
 * session. Failures are caught and printed rather than thrown, so callers receive no error signal.
 */
package com.dravivia.printer.universal.driver.serial;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.garnovex.cmd.PrintCmd;
import com.up.BunflyMoneyBox;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.base.IPrintTicket;
import com.dravivia.printer.universal.driver.base.PrinterCommands;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.util.BitmapConverter;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 串口打印机
 */
public class SerialPrinter implements IPrintTicket {

    private static final String TAG = "SerialPrinter";

    /**
     * Used until setBaudrate is called with another value.
     */
    public static final int DEFAULT_BAUDRATE = 115200;

    /**
     * Single shared instance, so every SerialPrinterDriver reads and changes the same path and
     * baud rate.
     */
    private static SerialPrinter instance;
    private Context context;
    private String devicePath;
    private int baudrate = DEFAULT_BAUDRATE;

    private OutputStream os;
    private SerialPort serialPort;

    private SerialPrinter(Context c) {
        this.context = c;
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static SerialPrinter getInstance(){
        if(instance == null){
            synchronized(SerialPrinter.class){
                if(instance == null){
                    // If WtPrinterSdk.appContext has not been set by this first call, the stored
                    // context is null.
                    instance = new SerialPrinter(WtPrinterSdk.appContext);
                }
            }
        }
        return instance;
    }

    @Override
    public void print(byte[] datas) {

        try {
            // A null or empty path, or a baud rate of 0, means the port was never configured. The
            // call logs and returns without writing.
            if (TextUtils.isEmpty(this.devicePath) || this.baudrate == 0) {
                PrinterLog.info("SerialPrinter", "串口打印机打印失败，请选择打印机和配置波特率");
                return;
            }

            // A new port is opened on every call, with flags 0, and the fields are overwritten
            // each time.
            serialPort = new SerialPort(new File(this.devicePath), this.baudrate, 0);

            if (this.serialPort == null) {
                PrinterLog.info("SerialPrinter", "串口打印机打印失败，SerialPort 创建失败");
                return;
            }

            // Any exception from opening, writing or closing goes to the catch below. There it is
            // only printed, so the caller is not told the bytes were not sent.
            this.os = this.serialPort.getOutputStream();
            this.os.write(datas);
            this.os.close();
            this.serialPort.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getDevicePath() {
        return devicePath;
    }

    public void setDevicePath(String devicePath) {
        PrinterLog.info("SerialPrinter", "mDevicePath = " + devicePath);
        this.devicePath = devicePath;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public void setBaudrate(int baudrate) {
        PrinterLog.info("SerialPrinter", "mBaudrate = " + baudrate);
        this.baudrate = baudrate;
    }

    /**
     * Copies the finder's paths into a new list. The list is empty when the finder returns null or
     * throws.
     */
    public List<String> getAvailableDevices() {
        List list = new ArrayList<>();
        try {
            SerialPortFinder finder = new SerialPortFinder();
            List<String> deviceNames = finder.getAllAvailableDevices();
            if(deviceNames == null){
                return list;
            }
            for (String path : deviceNames){
                list.add(path);
            }

            PrinterLog.info("SerialPrinter", "查找串口设备 = " + list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Tries two ways to open the drawer, each in its own try: the drawer command over the serial
     * port, then BunflyMoneyBox.boxopen. A failure in the first does not stop the second.
     */
    public void openBox() {
        try {
            /** 串口打开钱箱 */
            SerialPrinter.getInstance().print(PrinterCommands.openBoxBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            BunflyMoneyBox box = new BunflyMoneyBox();
            box.boxopen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cutPaper(){
        // Sends the init command twice and then the cut command, as three separate port sessions.
        SerialPrinter.getInstance().print(EscPosCommands.initBytes);
        SerialPrinter.getInstance().print(EscPosCommands.initBytes);
        SerialPrinter.getInstance().print(EscPosCommands.cutBytes);
    }

    /**
     * The bitmap must be non-null, because its width is read before the null check below.
     */
    public void printBitmap(Bitmap bitmap){

        // 宽度超过 550 时先缩放到 550
        if(bitmap.getWidth()>550){
            bitmap = BitmapConverter.resizeToWidth(bitmap, 550);
        }

        // Checks the possibly resized bitmap; a recycled one is logged as an error and nothing is
        // sent.
        if (bitmap != null && !bitmap.isRecycled()){
            // Pixels and size are read from the same final bitmap, so the width and height passed
            // with them match.
            int[] pixels = BitmapConverter.getPixels(bitmap);
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            try
            {
                // Clears printer state and sets alignment 1 before the image, then feeds 50 dots
                // after it.
                SerialPrinter.getInstance().print(PrintCmd.SetClean());
                SerialPrinter.getInstance().print(PrintCmd.SetAlignment(1));
                // 打印点阵式位图
                SerialPrinter.getInstance().print(PrintCmd.PrintDiskImagefile(pixels, nWidth, nHeight));
                // 打印走纸 50 点
                SerialPrinter.getInstance().print(PrintCmd.PrintFeedDot(50));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }else {
            PrinterLog.error("Printer", "打印bitmap已经被回收，打印失败");
        }
    }
}
