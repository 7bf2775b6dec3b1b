/*
 * Manages a single USB printer through one shared instance. init registers one receiver for
 * permission, attach and detach broadcasts. searchPrinters gathers devices whose first interface
 * is printer class and hands them to the find callback. openConnection takes interface 0, sorts
 * its endpoints, and then on a worker thread obtains permission, opens the device and claims the
 * interface. Later print, printLine, writeAndReceive and downloadFont calls reuse the stored
 * connection and endpoints. init must run first, because every guarded method returns early while
 * isInit is false. permResult is written by the receiver and polled by the connecting thread.
 */
package com.dravivia.printer.universal.driver.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Looper;

import com.dravivia.common.log.util.MLog;
import com.dravivia.printer.universal.driver.base.IConnectCallBack;
import com.dravivia.printer.universal.driver.base.IPrintTicket;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.MessageUtil;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Usb打印接口实现类
 */
public class UsbPrinter implements IPrintTicket {

    private static final String TAG = "UsbPrinter";
    private Context context;

    //UsbManager
    private UsbManager usbManager;
    //UsbDeivce
    private List<UsbDevice> deviceList = new ArrayList<>();
    /**
     * The device passed to openConnection. The detach handler compares against it to decide
     * whether the open connection must be closed.
     */
    private UsbDevice usbDevice;
    /**
     * Invoked at the end of every device query, including the queries triggered from the receiver
     * on attach and detach.
     */
    private OnFindDeviceCallback findDeviceCallback;

    //UsbDeviceConnection
    private UsbDeviceConnection connection;
    /**
     * Filled by findEndpoints. Every write goes to bulkEndpointOut, and every read in this class
     * comes from interruptEndpointIn.
     */
    private UsbEndpoint bulkEndpointIn;
    private UsbEndpoint bulkEndpointOut;
    private UsbEndpoint controlEndpoint;
    private UsbEndpoint interruptEndpointOut;
    private UsbEndpoint interruptEndpointIn;
    private UsbInterface usbInterface;

    /**
     * Broadcast sent back to this process with ACTION_USB_PERMISSION when the user answers a
     * permission request; the receiver handles it.
     */
    private PendingIntent permissionIntent;
    private static final String ACTION_USB_PERMISSION = "com.usb.printer.USB_PERMISSION";
    private static UsbPrinter instance;

    /**
     * Checked through checkInitialized by searchPrinters, openConnection, print, printLine,
     * writeAndReceive, downloadFont and release.
     */
    private boolean isInit = false;

    /**
     * USB广播接收器
     */
    private UsbDeviceReceiver receiver = new UsbDeviceReceiver();
    //USB权限申请结果：0等待中，1允许，-1拒绝
    private int permResult = 0;

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private UsbPrinter() {
    }

    /**
     * 获取usb设备厂商名称
     */
    private String getManufacturer(UsbDevice device) {
        // Returns null when the device is null, on SDK levels below Lollipop, or when the lookup
        // throws.
        if (device == null) return null;
        try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return device.getManufacturerName();
        }
        } catch (Throwable e) {
            e.printStackTrace();
            MLog.d(TAG, "获取usb设备厂商名称异常 ： " + e.getMessage());
        }
        return null;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static UsbPrinter getInstance() {
        if (instance == null) {
            synchronized (UsbPrinter.class) {
                if (instance == null) {
                    instance = new UsbPrinter();
                }
            }
        }
        return instance;
    }

    /**
     * sendData maps a non-negative transfer count to RESULT_SUCCESS and anything else to
     * RESULT_ERROR.
     */
    public static enum ResultCode {
        RESULT_SUCCESS,
        RESULT_ERROR
    }

    /**
     * 初始化USB打印机
     */
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Argument context can not be null");
        }
        // A repeated init keeps the first context and receiver until release clears isInit.
        if (isInit) {
            PrinterLog.log(TAG, "UsbPrinter ### 已经初始化，不用多次初始化");
            return;
        }
        isInit = true;
        // Stores the application context, so the singleton and its registered receiver do not keep
        // an activity alive.
        this.context = context.getApplicationContext();
        usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        permissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), 0);

        //注册BroadcastReceiver
        if (receiver == null) {
            // release sets receiver to null, so it is recreated here to let a later init register
            // again.
            receiver = new UsbDeviceReceiver();
        }
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * 查找USB打印机
     */
    public void searchPrinters() {
        if (!checkInitialized()) {
            return;
        }
        queryPrinterDevices();
    }

    /**
     * 打开与设备的连接
     *
     * @param usbDevice
     */
    public void openConnection(UsbDevice usbDevice, IConnectCallBack connectCallBack) {
        // A null device only shows a message; the connect callback is not called in that case.
        if (!checkInitialized()) {
            return;
        }

        if (usbDevice == null) {
            MessageUtil.showMessage("USB设备不能为空");
            return;
        }
        // Stored before opening so the detach handler can match the device that was unplugged.
        this.usbDevice = usbDevice;

        try {
            //打开通道
            selectInterface();
            findEndpoints();
            openConnection(connectCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找打印机设备列表
     */
    private void queryPrinterDevices() {
        PrinterLog.log(TAG, "USB设备 ### 查找打印机设备列表");
        //遍历出所有设备，放入devices
        HashMap<String, UsbDevice> setDevices = usbManager.getDeviceList();
        Iterator<UsbDevice> iterator = setDevices.values().iterator();
        StringBuilder deviceDesc = new StringBuilder();
        // Refills the same list object that getDeviceList returns, so callers holding that list
        // see each refresh.
        deviceList.clear();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            // Only interface 0 is checked, so a device whose printer-class interface sits at
            // another index is not listed.
            if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                deviceList.add(device);
                deviceDesc.append(describeDevice(device)).append("\n");
            }
        }
        PrinterLog.log(TAG, deviceDesc.toString());

        //申请权限
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            for (UsbDevice device : deviceList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PrinterLog.log(TAG, "申请USB权限：device = " + device.getProductName());
                }
                usbManager.requestPermission(device, permissionIntent);
            }
        }

        // When the query runs from the receiver, this callback runs on the broadcast delivery
        // thread.
        if (findDeviceCallback != null) {
            findDeviceCallback.onCallback(deviceList);
        }
    }


    /**
     * 获取指定usb设备的描述字符串
     *
     * @param usbDevice The usb device that want to be described
     * @return The description string of usb device
     */
    private String describeDevice(UsbDevice usbDevice) {
        // From Lollipop on, the description also includes manufacturer, product name and serial
        // number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "UsbDevice 【mName=" + usbDevice.getDeviceName() + ",mVendorId=" + usbDevice.getVendorId()
                    + ",mProductId=" + usbDevice.getProductId() + ",mManufacturerName="
                    + getManufacturer(usbDevice) + ",mProductName=" + usbDevice.getProductName() +
                    ",mSerialNumber=" + usbDevice.getSerialNumber() + "】";
        } else {
            return "UsbDevice 【mName=" + usbDevice.getDeviceName() + ",mVendorId=" + usbDevice.getVendorId()
                    + ",mProductId=" + usbDevice.getProductId() + "】";
        }

    }

    /**
     * 得到设备的第一个接口
     */
    private void selectInterface() {
        // Always takes interface 0. If no device is set, usbInterface keeps its previous value.
        if (usbDevice != null) {
            PrinterLog.log(TAG, "interfaceCounts : " + usbDevice.getInterfaceCount());
            usbInterface = usbDevice.getInterface(0);
            PrinterLog.log(TAG, "成功获得设备接口:" + usbInterface.getId());
        }
    }

    /**
     * 得到对应接口中的in和out通道，之后将对in和out通道进行读写
     */
    private void findEndpoints() {
        if (usbInterface == null) {
            return;
        }

        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint usbEndpoint = usbInterface.getEndpoint(i);
            // Endpoints are sorted by transfer type and direction. A later endpoint of the same
            // kind replaces an earlier one.
            switch (usbEndpoint.getType()) {
                case UsbConstants.USB_ENDPOINT_XFER_BULK:
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) { //Out
                        bulkEndpointOut = usbEndpoint;
                        PrinterLog.log(TAG, "Find the BulkEndpointOut,index:" + i + ",使用端点号：" + bulkEndpointOut.getEndpointNumber());
                    } else { //In
                        bulkEndpointIn = usbEndpoint;
                        PrinterLog.log(TAG, "Find the BulkEndpointIn:index:" + i + ",使用端点号：" + bulkEndpointIn.getEndpointNumber());
                    }
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_CONTROL://Control
                    controlEndpoint = usbEndpoint;
                    PrinterLog.log(TAG, "find the ControlEndPoint:index:" + i + "," + controlEndpoint.getEndpointNumber());
                    break;
                case UsbConstants.USB_ENDPOINT_XFER_INT:
                    if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) { //Out
                        interruptEndpointOut = usbEndpoint;
                        PrinterLog.log(TAG, "find the InterruptEndpointOut:index:" + i + "," + interruptEndpointOut.getEndpointNumber());
                    } else { //In
                        interruptEndpointIn = usbEndpoint;
                        PrinterLog.log(TAG, "find the InterruptEndpointIn:index:" + i + "," + interruptEndpointIn.getEndpointNumber());
                    }
                    break;
            }
            // After the switch, any IN endpoint of any type also goes into interruptEndpointIn, so
            // the last IN endpoint wins. For example, bulk OUT at index 0 and bulk IN at index 1
            // leave both bulkEndpointIn and interruptEndpointIn pointing at index 1. That is why
            // reads call bulkTransfer on interruptEndpointIn.
            if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {//In
                interruptEndpointIn = usbEndpoint;
                PrinterLog.log(TAG, "find the InterruptEndpointIn:index:" + i + "," + interruptEndpointIn.getEndpointNumber());
            }
        }
    }

    /**
     * 打开USB设备连接并声明接口，需在子线程中调用
     */
    private void openConnection(IConnectCallBack connectCallBack) {
        PrinterLog.log(TAG, "准备打开USB设备连接...");

        //不能在主线程中请求权限
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            PrinterLog.log(TAG, "USB设备连接 ### USB设备连接失败，请使用子线程执行USB设备连接任务...");
            if (connectCallBack != null) {
                connectCallBack.onConnError(0, "USB设备连接失败");
            }
            return;
        }

        if (usbInterface != null) {
            //检查USB权限
            boolean hasPermission = this.usbManager.hasPermission(usbDevice);
            UsbDeviceConnection deviceConnection;
            if (hasPermission) {
                PrinterLog.log(TAG, "该USB打印机设备已拥有权限");
                deviceConnection = usbManager.openDevice(usbDevice);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    PrinterLog.log(TAG, "没有权限，无法连接打印机，需要申请USB设备用户授权");
                    // Cleared before requesting, so an answer left over from an earlier request is
                    // not mistaken for this one.
                    permResult = 0;
                    usbManager.requestPermission(usbDevice, permissionIntent);

                    PrinterLog.log(TAG, "已重新申请授权，等待用户授权结果...");
                    long startTime = System.currentTimeMillis();
                    // Polls every 100 ms. The loop ends when the receiver sets 1 or -1, or once
                    // more than 10000 ms have passed. With no answer it stops after about 101
                    // sleeps with permResult still 0, which the default branch below turns into a
                    // failure.
                    while (permResult == 0) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (System.currentTimeMillis() - startTime > 10 * 1000) {
                            PrinterLog.log(TAG, "已重新申请授权，等待用户授权结果 ### 授权10秒超时，授权失败");
                            break;
                        }
                    }

                    switch (permResult) {
                        case    1:
                            PrinterLog.log(TAG, "USB设备用户授权结果...授权成功");
                            deviceConnection = usbManager.openDevice(usbDevice);
                            break;
                        case    -1:
                            PrinterLog.log(TAG, "USB设备用户授权结果...授权被拒绝");
                            deviceConnection = null;
                            break;
                        default :
                            deviceConnection = null;
                            break;
                    }

                    // Denial and timeout both report through the callback and return here, before
                    // the general null check further down.
                    if (permResult != 1) {
                        PrinterLog.log(TAG, "USB设备获取权限广播通知...获取授权失败，当前打印机本次打印失败");
                        if (connectCallBack != null) {
                            connectCallBack.onConnError(0, "USB设备连接失败，请开启USB权限");
                        }
                        permResult = 0;
                        return;
                    }
                    permResult = 0;
                } else {
                    // Up to Android M, permission can only have come from the request made during
                    // searchPrinters; without it the connection fails.
                    deviceConnection = null;
                    if (connectCallBack != null) {
                        connectCallBack.onConnError(0, "USB设备连接失败，请开启USB权限");
                    }
                    PrinterLog.log(TAG, "没有权限，连接USB打印机设备失败");
                }
            }

            // openDevice returns null when the device cannot be opened, even when permission is
            // granted.
            if (deviceConnection == null) {
                if (connectCallBack != null) {
                    connectCallBack.onConnError(0, "USB设备连接失败");
                }
                PrinterLog.log(TAG, "连接USB打印机设备失败");
                return;
            }

            // Passing true asks Android to detach a kernel driver from the interface if one holds
            // it. The connection is kept only if the claim succeeds.
            if (deviceConnection.claimInterface(usbInterface, true)) {
                this.connection = deviceConnection;
                if (this.connection != null) {
                    PrinterLog.log(TAG, "open设备成功！");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PrinterLog.log(TAG, getManufacturer(usbDevice) + "USB设备连接成功");
                    }

                    if (connectCallBack != null) {
                        connectCallBack.onConnSuccess();
                    }
                } else {
                    if (connectCallBack != null) {
                        connectCallBack.onConnError(0, "USB设备连接失败");
                    }
                }
                return;
            } else {
                PrinterLog.log(TAG, "无法打开连接通道");
                //如果失败，不要忘记释放之前打开的usbDevice连接
                deviceConnection.close();
                if (connectCallBack != null) {
                    connectCallBack.onConnError(0, "无法打开连接通道");
                }
                return;
            }
        } else {
            if (connectCallBack != null) {
                // Reached when selectInterface had no device, so no interface was chosen.
                connectCallBack.onConnError(0, "usbInterface is null");
            }
        }
    }

    /**
     * 打印一行文字，从字节加换行符
     */
    public void printLine(byte[] line) {
        if (!checkInitialized()) {
            return;
        }
        // The returned result covers only the line itself. The write of the terminator that
        // follows is not checked.
        ResultCode resultCode = sendData(line);
        // 13 and 10 are carriage return and line feed.
        byte[] br = new byte[]{13, 10, 0};
        sendData(br);

        if (resultCode == ResultCode.RESULT_SUCCESS) {
            PrinterLog.log(TAG, "打印成功，result = " + resultCode);
        }else {
            PrinterLog.log(TAG, "打印失败，result = " + resultCode);
        }
    }

    /**
     * Print the order
     *
     * @param byteLine The content that printer need to print
     */
    @Override
    public void print(byte[] byteLine) {
        if (!checkInitialized()) {
            return;
        }
        // Returns without an error when no connection is open; the failure appears only as
        // RESULT_ERROR in the log.
        ResultCode resultCode = sendData(byteLine);
        if (resultCode == ResultCode.RESULT_SUCCESS) {
            PrinterLog.log(TAG, "打印成功，result = " + resultCode);
        }else {
            PrinterLog.log(TAG, "打印失败，result = " + resultCode);
        }
    }

    /**
     * onSuccess may receive an empty array (from writeAndReceive) or null (from downloadFont).
     */
    public static interface IReceiveCallback {
        void onSuccess(byte[] data);

        void onError(String msg);
    }

    /**
     * 清空读取缓冲区
     *
     * @return 缓冲区中没有数据时返回true
     */
    private boolean cleanReadBuffer() {
        // Reads one packet with a 100 ms timeout. Zero or a negative error count both count as an
        // empty buffer. It needs an open connection and interruptEndpointIn set by a successful
        // openConnection.
        byte[] readBytes = new byte[interruptEndpointIn.getMaxPacketSize()];
        int read = connection.bulkTransfer(interruptEndpointIn, readBytes, readBytes.length, 100);
        System.out.println("cleanReadBuffer ### ret = " + read);
        return read <= 0;
    }

    /**
     * 发送数据，并且在发送完成后接收数据，超时3秒后回调onError
     *
     * @param data     USB发送数据
     * @param callback 接收数据回调接口
     * @see IReceiveCallback USB读取回调接口
     */
    public void writeAndReceive(final byte[] data, final IReceiveCallback callback) {
        // When not initialized, the error is reported on the caller's thread. Otherwise every
        // callback runs on the worker thread started below.
        if (!checkInitialized()) {
            if (callback != null) {
                callback.onError("Usb device connect fail...");
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Drains leftover input before writing, so old replies are not mixed into the
                // response. It sleeps 100 ms after each read that still returned data.
                while (true) {
                    if (cleanReadBuffer()) {
                        break;
                    } else {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                bulkWrite(data);

                // The 3000 ms limit counts from the end of the write, not from the start of the
                // drain.
                long now = System.currentTimeMillis();
                List<Byte> byteList = new ArrayList<>();
                boolean tag = true;
                // Collects packets until one 100 ms read returns nothing. That gap marks the end
                // of the response.
                while (tag) {
                    byte[] readBytes = new byte[interruptEndpointIn.getMaxPacketSize()];
                    int read = connection.bulkTransfer(interruptEndpointIn, readBytes, readBytes.length, 100);
                    if (read > 0) {
                        // Copies only the bytes actually read from the packet-sized buffer.
                        for (int i = 0; i < read; i++) {
                            byteList.add(readBytes[i]);
                        }
                    } else {

                        // Turns the collected bytes into an array; when nothing arrived the array
                        // has zero length.
                        byte[] readByte = new byte[byteList.size()];
                        for (int i = 0; i < byteList.size(); i++) {
                            readByte[i] = byteList.get(i);
                        }

                        if (callback != null) {
                            callback.onSuccess(readByte);
                        }
                        tag = false;
                    }

                    // Checked after every read, whether or not it returned data.
                    if (System.currentTimeMillis() - now > 3000) {
                        if (callback != null) {
                            callback.onError("Usb read time out...");
                        }
                        tag = false;
                    }
                }

            }
        }).start();

    }

    /**
     * @return 已查找到的USB打印机列表
     */
    public List<UsbDevice> getDeviceList() {
        // Returns the live list, which is cleared and refilled by every search and every attach or
        // detach broadcast.
        return deviceList;
    }

    /**
     * 发送数据
     */
    private ResultCode sendData(byte[] data) {
        ResultCode resultCode;
        // A missing connection gives -1 without touching the endpoint. A timeout of 0 makes the
        // transfer wait with no time limit. An empty array returns 0, which counts as success.
        int write = connection == null ? -1 : connection.bulkTransfer(bulkEndpointOut, data, data.length, 0);
        if (write >= 0) {
            resultCode = ResultCode.RESULT_SUCCESS;
        } else {
            resultCode = ResultCode.RESULT_ERROR;
        }
        return resultCode;
    }

    /**
     * 发送数据
     */
    private int bulkWrite(byte[] data) {
        // 说明:使用UsbDeviceConnection直接收发整批数据不考虑包大小问题比较方便
        // 如果USB设备相关文档里对每次收发数据的包大小有明确说明, 则应该把需要传送的数据分包发送
        return connection.bulkTransfer(bulkEndpointOut, data, data.length, 0);
    }


    /**
     * 设置查找设备回调
     */
    public void setFindDeviceCallback(OnFindDeviceCallback callback) {
        // Works before init too; a new callback replaces the old one.
        this.findDeviceCallback = callback;
    }

    /**
     * 释放资源
     */
    public void release() {
        if (!checkInitialized()) {
            return;
        }
        if (receiver != null) {
            // receiver is set to null here; a later init creates a new one.
            context.unregisterReceiver(receiver);
            // Unregistering happens before the field is cleared, so the same object is not
            // registered twice on a later init.
            receiver = null;
        }

        if (connection != null) {
            connection.close();
            connection = null;
        }

        // With isInit false, every guarded method returns early until init runs again.
        context = null;
        usbManager = null;
        usbDevice = null;
        isInit = false;
    }

    /**
     * Not static, so it can write permResult and reach connection and usbDevice of the enclosing
     * instance.
     */
    public class UsbDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbPrinter.ACTION_USB_PERMISSION.equals(action)) {
                PrinterLog.log(TAG, "接收到USB设备权限申请广播");
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    StringBuilder deviceInfo = new StringBuilder();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        deviceInfo.append("品牌：" + getManufacturer(usbDevice) + "  ");
                        deviceInfo.append("产品名称：" + usbDevice.getProductName() + "  ");
                    }

                    // Setting 1 or -1 ends the poll loop in openConnection. The value is stored
                    // whichever device the answer is for.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {//允许权限申请
                        permResult = 1;
                        PrinterLog.log(TAG, "USB设备权限申请成功 【" + deviceInfo.toString() + "】");
                    } else {
                        permResult = -1;
                        MessageUtil.showMessage("USB设备权限被拒绝 " + deviceInfo.toString());
                        PrinterLog.log(TAG, "USB设备权限被拒绝 【" + deviceInfo.toString() + "】");
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                StringBuilder deviceInfo = new StringBuilder();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deviceInfo.append("品牌：" + getManufacturer(usbDevice) + "  ");
                    deviceInfo.append("产品名称：" + usbDevice.getProductName() + "  ");
                }

                PrinterLog.log(TAG, "USB设备拔出 【" + deviceInfo.toString() + "】");

                // A device matching the connected one by device id and vendor id has its
                // connection closed. Other devices only trigger the list refresh below.
                if (usbDevice != null && UsbPrinter.this.usbDevice != null) {
                    if (usbDevice.getDeviceId() == UsbPrinter.this.usbDevice.getDeviceId() && usbDevice.getVendorId() == UsbPrinter.this.usbDevice.getVendorId()) {
                        if (connection != null) {
                            connection.close();
                            PrinterLog.log(TAG, "当前连接的USB设备拔出 【" + deviceInfo.toString() + "】，关闭连接");
                        }
                    }
                }
                //更新USB设备列表
                queryPrinterDevices();
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                StringBuilder deviceInfo = new StringBuilder();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    deviceInfo.append("品牌：" + getManufacturer(usbDevice) + "  ");
                    deviceInfo.append("产品名称：" + usbDevice.getProductName() + "  ");
                }
                PrinterLog.log(TAG, "USB设备插入 【" + deviceInfo.toString() + "】");
                //更新USB设备列表
                queryPrinterDevices();
            }
        }
    }

    /**
     * 下载字体进度回调
     */
    public static interface IDownloadFontCallback {
        /**
         * Called once per chunk sent, but only when the file holds at least one full 2048-byte
         * chunk.
         */
        void onProgress(int progress);
    }

    public static interface OnFindDeviceCallback {
        public void onCallback(List<UsbDevice> deviceList);
    }


    /**
     * 下载字体到打印机
     *
     * @param tdfName:字体代码
     * @param tdfFilePath:字体文件路径
     * @param receiveCallback:下载结果回调
     * @param downloadFontCallback:下载进度回调
     */
    public void downloadFont(String tdfName, String tdfFilePath,
                             IReceiveCallback receiveCallback,
                             IDownloadFontCallback downloadFontCallback) {
        if (!checkInitialized()) {
            if (receiveCallback != null) {
                receiveCallback.onError("Usb device connect fail...");
            }
            return;
        }

        // Everything runs on the caller's thread, which sleeps between chunks, so this should not
        // be called from the main thread.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(tdfFilePath);
            byte[] stream = new byte[2048];
            int offset = 0;

            //固件文件长度
            long tdfStreamLength = inputStream.available();
            if (tdfStreamLength <= 0) {
                //读取字体固件失败
                if (receiveCallback != null) {
                    receiveCallback.onError("Read font file fail...");
                }
            }

            // Counts only full chunks, by integer division. For example, 4096 bytes give 2, and
            // progress goes 50 then 100. A file under 2048 bytes gives 0, so no progress is
            // reported.
            int totalSize = (int) (tdfStreamLength / stream.length);

            //下载数据
            String pdfDownloadCommand = "DOWNLOAD F,\"" + tdfName + "\"," + tdfStreamLength + ",";
            //发送下载字体指令到打印机
            bulkWrite(pdfDownloadCommand.getBytes("GB2312"));
            // Pauses 50 ms between the header and the first data chunk.
            Thread.sleep(50);


            //循环下载固件
            int sentCount = 0;
            // offset holds the number of bytes this read returned, not a position in the file.
            while ((offset = inputStream.read(stream)) != -1) {
                //最后一块只发送实际读取的字节
                bulkWrite(offset == stream.length ? stream : Arrays.copyOf(stream, offset));

                // Pauses 20 ms after each chunk before sending the next.
                Thread.sleep(20);
                sentCount++;

                if (totalSize > 0) {

                    //下载进度回调
                    int progress = sentCount * 100 / totalSize;
                    if (downloadFontCallback != null) {
                        downloadFontCallback.onProgress(progress);
                    }
                }


            }
            inputStream.close();

            if (receiveCallback != null) {
                // Success carries no data. It means every chunk was handed to bulkTransfer; the
                // transfer counts are not checked.
                receiveCallback.onSuccess(null);
            }
        } catch (Exception e) {
            // Any failure lands here, including a missing file, an encoding error or an
            // interrupted sleep, and its message is passed to onError.
            e.printStackTrace();
            if (receiveCallback != null) {
                receiveCallback.onError(e.getMessage());
            }
        }

    }


    /**
     * 检查是否已经初始化
     *
     * @return 是否已经初始化
     */
    private boolean checkInitialized() {
        // Logs an error each time a guarded method is called before init or after release.
        if (!isInit) {
            PrinterLog.logError(TAG, "USB打印机初始化异常");
        }
        return isInit;
    }

}
