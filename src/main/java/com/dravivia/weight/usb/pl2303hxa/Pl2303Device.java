/*
 * Drives a PL2303 USB-serial adapter as a byte reader through Android's USB host API. connect must
 * come first. It checks permission, opens the device, claims interface 0, finds the bulk IN
 * endpoint, runs the chip's vendor init sequence, sends the line coding and raises DTR/RTS.
 * setBaudRate may be called before or after connect. readByte then takes bytes from a 64-byte
 * buffer refilled by bulk reads, and hasReadData tells whether the last call got one. pause stops
 * reads until the next connect, and close releases the interface and the connection.
 */
package com.dravivia.weight.usb.pl2303hxa;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dravivia.weight.usb.USBPermission;
import com.dravivia.weight.usb.UsbHelper;

import java.util.List;

/**
 * PL2303HXA USB转串口设备（通过 Android UsbManager 访问），数据位8、停止位1、无校验
 */
public class Pl2303Device {

    public static final int VENDOR_ID = 0x067B;
    public static final int PRODUCT_ID = 0x2303;

    private static final int VENDOR_READ_REQUEST_TYPE = 0xC0;
    private static final int VENDOR_WRITE_REQUEST_TYPE = 0x40;
    private static final int VENDOR_REQUEST = 0x01;
    private static final int SET_LINE_REQUEST_TYPE = 0x21;
    private static final int SET_LINE_REQUEST = 0x20;
    private static final int SET_CONTROL_REQUEST = 0x22;
    private static final int CONTROL_DTR_RTS = 0x03;
    private static final int TIMEOUT = 100;

    private final Context context;
    private final UsbDevice usbDevice;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    /**
     * connect uses this default when setBaudRate was not called first.
     */
    private int baudRate = 9600;
    private boolean paused = false;

    /**
     * Holds the last bulk transfer. readPosition up to readLength is the unread part, and connect
     * resets both.
     */
    private final byte[] readBuffer = new byte[64];
    private int readLength = 0;
    private int readPosition = 0;
    private boolean hasReadData = false;

    public Pl2303Device(Context context, UsbDevice usbDevice) {
        this.context = context;
        this.usbDevice = usbDevice;
    }

    /**
     * 已接入的 PL2303 设备
     */
    public static List<UsbDevice> findDevices(Context context) {
        return UsbHelper.findDevices(context, VENDOR_ID, PRODUCT_ID);
    }

    public String getDeviceName() {
        return usbDevice.getDeviceName();
    }

    public String getDeviceInfo() {
        return "PL2303 " + usbDevice.getDeviceName() + " vid=" + usbDevice.getVendorId() + " pid=" + usbDevice.getProductId() + " baudRate=" + baudRate;
    }

    /**
     * 设备仍接在USB上并已获得访问权限
     */
    public boolean isConnected() {
        UsbManager usbManager = UsbHelper.getUsbManager(context);
        // Checks only presence in the device list and permission, not whether connect has opened
        // the device; isOpened answers that.
        return usbManager.getDeviceList().containsValue(usbDevice) && USBPermission.hasPermission2(context, usbDevice);
    }

    public boolean isOpened() {
        return connection != null;
    }

    public void setBaudRate(int baudRate) throws Pl2303Exception {
        if (baudRate <= 0) {
            throw new Pl2303Exception("波特率错误 " + baudRate);
        }
        this.baudRate = baudRate;
        // While the device is open, the new rate is sent at once; otherwise it is only stored and
        // the next connect applies it.
        if (connection != null) {
            setLineCoding();
        }
    }

    /**
     * 打开设备，初始化 PL2303 并设置串口参数
     */
    public void connect() throws Pl2303Exception {
        if (!USBPermission.hasPermission2(context, usbDevice)) {
            throw new Pl2303Exception("没有USB设备权限");
        }
        UsbDeviceConnection conn = UsbHelper.getUsbManager(context).openDevice(usbDevice);
        if (conn == null) {
            throw new Pl2303Exception("打开USB设备失败");
        }
        UsbInterface intf = usbDevice.getInterface(0);
        if (!conn.claimInterface(intf, true)) {
            conn.close();
            throw new Pl2303Exception("占用USB接口失败");
        }
        inEndpoint = null;
        // The loop has no break, so if there are several bulk IN endpoints the last one is used.
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint endpoint = intf.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            }
        }
        if (inEndpoint == null) {
            // Each failure path releases what it has acquired so far before throwing, so
            // connection stays null and isOpened stays false.
            conn.releaseInterface(intf);
            conn.close();
            throw new Pl2303Exception("没有找到USB输入端点");
        }
        connection = conn;
        usbInterface = intf;
        initChip();
        setLineCoding();
        connection.controlTransfer(SET_LINE_REQUEST_TYPE, SET_CONTROL_REQUEST, CONTROL_DTR_RTS, 0, null, 0, TIMEOUT);
        // Drops leftover bytes from an earlier session and lifts any pause.
        readLength = 0;
        readPosition = 0;
        paused = false;
    }

    /**
     * PL2303HX 初始化序列
     */
    private void initChip() {
        // A fixed vendor request sequence, run once per connect. The one-byte replies of the reads
        // are discarded.
        vendorRead(0x8484);
        vendorWrite(0x0404, 0);
        vendorRead(0x8484);
        vendorRead(0x8383);
        vendorRead(0x8484);
        vendorWrite(0x0404, 1);
        vendorRead(0x8484);
        vendorRead(0x8383);
        vendorWrite(0, 1);
        vendorWrite(1, 0);
        vendorWrite(2, 0x44);
    }

    private void vendorRead(int value) {
        byte[] buffer = new byte[1];
        connection.controlTransfer(VENDOR_READ_REQUEST_TYPE, VENDOR_REQUEST, value, 0, buffer, 1, TIMEOUT);
    }

    private void vendorWrite(int value, int index) {
        connection.controlTransfer(VENDOR_WRITE_REQUEST_TYPE, VENDOR_REQUEST, value, index, null, 0, TIMEOUT);
    }

    /**
     * 波特率（小端4字节）、1位停止位、无校验、8位数据位
     */
    private void setLineCoding() throws Pl2303Exception {
        // The rate comes first, little-endian, followed by stop bits, parity and data bits in the
        // CDC line coding layout. For example, 9600 = 0x2580 gives 0x80, 0x25, 0x00, 0x00, 0, 0,
        // 8.
        byte[] lineCoding = new byte[]{
                (byte) (baudRate & 0xFF), (byte) ((baudRate >> 8) & 0xFF),
                (byte) ((baudRate >> 16) & 0xFF), (byte) ((baudRate >> 24) & 0xFF),
                0, 0, 8};
        int result = connection.controlTransfer(SET_LINE_REQUEST_TYPE, SET_LINE_REQUEST, 0, 0, lineCoding, lineCoding.length, TIMEOUT);
        // A negative transfer result means the request failed. The caller sees it as a
        // Pl2303Exception from connect or setBaudRate.
        if (result < 0) {
            throw new Pl2303Exception("设置波特率失败");
        }
    }

    /**
     * 读一个字节，hasReadData 表示是否读到
     */
    public byte readByte() {
        // Cleared first so that every early return reports no data.
        hasReadData = false;
        if (paused || connection == null) {
            // 0 is also a valid data byte, so callers must check hasReadData rather than the
            // returned value.
            return 0;
        }
        if (readPosition >= readLength) {
            readPosition = 0;
            // Refills only when every buffered byte has been used. It waits up to TIMEOUT ms, and
            // a timeout or error gives a non-positive length, which counts as no data.
            readLength = connection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, TIMEOUT);
            if (readLength <= 0) {
                readLength = 0;
                return 0;
            }
        }
        hasReadData = true;
        return readBuffer[readPosition++];
    }

    public boolean hasReadData() {
        return hasReadData;
    }

    /**
     * 暂停读取
     */
    public void pause() {
        // Only connect clears this flag, so reading resumes only after reconnecting.
        paused = true;
    }

    public void close() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
        hasReadData = false;
    }
}
