/*
 * Carries the connection settings a driver reads in setDeviceConfig, plus the callback that
 * receives the connect result. The first constructor serves USB, serial and Bluetooth; Bluetooth
 * reuses devicePath as the device address and baudrate as the low-power marker. The second
 * constructor serves network printers. Fields that the chosen constructor skips stay null or 0.
 */
package com.dravivia.printer.universal.driver.base;

import android.hardware.usb.UsbDevice;

/**
 * 打印机连接配置：USB 设备，串口路径和波特率，网口地址和端口，蓝牙地址
 */
public class DeviceConfigModel {

    private UsbDevice usbDevice;
    private String devicePath;
    private int baudrate;
    private String host;
    private int port;
    private IConnectCallBack callBack;

    /**
     * Leaves host null and port 0. AutoConnController passes a null device with a path for serial
     * and Bluetooth, and a device with a null path and baudrate 0 for USB.
     */
    public DeviceConfigModel(UsbDevice usbDevice, String devicePath, int baudrate, IConnectCallBack callBack) {
        this.usbDevice = usbDevice;
        this.devicePath = devicePath;
        this.baudrate = baudrate;
        this.callBack = callBack;
    }

    public DeviceConfigModel(String host, int port, IConnectCallBack callBack) {
        this.host = host;
        this.port = port;
        this.callBack = callBack;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    public String getDevicePath() {
        return devicePath;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public IConnectCallBack getCallBack() {
        return callBack;
    }

    /**
     * getCallBack, getCallback and getConnectCallBack all return the same callback field.
     */
    public IConnectCallBack getCallback() {
        return callBack;
    }

    public IConnectCallBack getConnectCallBack() {
        return callBack;
    }

    @Override
    public String toString() {
        return "DeviceConfigModel{" +
                "usbDevice=" + (usbDevice == null ? null : usbDevice.getDeviceName()) +
                ", devicePath='" + devicePath + '\'' +
                ", baudrate=" + baudrate +
                ", host='" + host + '\'' +
                ", port=" + port +
                '}';
    }
}
