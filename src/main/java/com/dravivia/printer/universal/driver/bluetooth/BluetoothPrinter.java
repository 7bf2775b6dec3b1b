/*
 * Bluetooth driver. setDeviceConfig records the address and picks classic or low-power mode from
 * the baudrate marker. print then sends ESC/POS bytes either over an RFCOMM socket or through
 * BluetoothPrintService. The address, mode, socket and ticket spec are static, so every instance
 * shares one connection and one spec. Ticket parameters are handed to createTicket with the
 * Bluetooth printer type. setDeviceConfig must run before any byte printing, because openSocket
 * reads the stored address.
 */
package com.dravivia.printer.universal.driver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import com.dravivia.printer.universal.driver.TicketFactory;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IConnectCallBack;
import com.dravivia.printer.universal.driver.base.IPrintTicket;
import com.dravivia.printer.universal.driver.base.IPrinter;
import com.dravivia.printer.universal.driver.base.MessageUtil;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.bluetooth.utils.BluetoothBaudrateUtils;
import com.dravivia.printer.universal.driver.bluetooth.v2.BluetoothPrintService;
import com.dravivia.printer.universal.driver.conn.ConnErrorCode;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙打印机驱动：经典蓝牙走 SPP 串口通道，低功耗蓝牙交给 BluetoothPrintService。
 * 连接状态为所有实例共用，与其他连接方式的单例一致。
 */
public class BluetoothPrinter extends TicketFactory implements IPrinter, IPrintTicket {

    private static final String TAG = "BluetoothPrinter";

    /**
     * The standard Serial Port Profile UUID, used to open the RFCOMM channel that classic printers
     * serve.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Shared by all instances: the current address, the low-power flag, and the open classic
     * socket, which is null whenever it is closed.
     */
    private static String address;
    private static boolean lowPower;
    private static BluetoothSocket socket;
    /**
     * Stays at 58mm until setTicketSpec supplies another spec; it is read through the static
     * getter.
     */
    private static TicketSpec ticketSpec = new TicketSpec(TicketSpec.SPEC_58);

    public static TicketSpec getTicketSpec() {
        return ticketSpec;
    }

    @Override
    public void print(BasePrintParam param) {
        if (param == null) {
            PrinterLog.info("Printer", "蓝牙打印参数 BasePrintParam = null");
            return;
        }
        PrinterLog.info("Printer", "蓝牙打印参数 " + param.toString());
        // Only ticket parameters are handled. Any other BasePrintParam subtype is logged and then
        // ignored.
        if (param instanceof BaseTicketParam) {
            BaseTicketPrinter ticketPrinter = createTicket(PrinterType.TYPE_BLUETOOTH, param);
            if (ticketPrinter != null) {
                ticketPrinter.print();
            }
        }
    }

    @Override
    public void print(byte[] bytes) {
        // A new BluetoothPrintService is created for every write and given the stored address; the
        // socket fields are never touched in this mode.
        if (lowPower) {
            new BluetoothPrintService().print(address, bytes);
            return;
        }
        try {
            // Connects lazily when the socket was never opened, has been closed, or has dropped.
            if (socket == null || !socket.isConnected()) {
                openSocket();
            }
            socket.getOutputStream().write(bytes);
        } catch (Exception e) {
            PrinterLog.error(TAG, "蓝牙打印失败 ### " + e.getMessage());
            // One retry: drop the broken socket, reconnect and write again. If the second attempt
            // also fails, the socket is closed and a toast is shown, so the bytes are lost and the
            // caller gets no exception.
            closeSocket();
            try {
                openSocket();
                socket.getOutputStream().write(bytes);
            } catch (Exception retryError) {
                PrinterLog.error(TAG, "蓝牙打印失败 ### " + retryError.getMessage());
                closeSocket();
                MessageUtil.show("蓝牙打印机连接失败");
            }
        }
    }

    @Override
    public void cutPaper() {
        PrinterLog.info("Printer", "蓝牙打印机 ### 切纸");
        // The init bytes and the cut bytes are separate writes, so each one can trigger its own
        // reconnect and retry.
        print(EscPosCommands.initBytes);
        print(EscPosCommands.cutBytes);
    }

    @Override
    public void openBox() {
        PrinterLog.info("Printer", "蓝牙打印机 ### 打开钱箱");
        print(EscPosCommands.initBytes);
        print(EscPosCommands.pulseBytes);
    }

    @Override
    public void setTicketSpec(TicketSpec spec) {
        // A null spec is ignored and the previous spec is kept.
        if (spec != null) {
            ticketSpec = spec;
        }
    }

    /**
     * 返回已配对的蓝牙设备
     */
    @Override
    public void findDevices(OnFindDeviceResult onFindDeviceResult) {
        if (onFindDeviceResult == null) {
            return;
        }
        // Lists paired devices only, with no discovery scan. When the adapter is missing or off,
        // the callback still fires, with an empty list.
        List<BluetoothDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (BluetoothBaudrateUtils.isReady(adapter)) {
            devices.addAll(adapter.getBondedDevices());
        }
        onFindDeviceResult.onResult(devices);
    }

    @Override
    public void setDeviceConfig(DeviceConfigModel deviceConfigModel) {
        if (deviceConfigModel == null) {
            return;
        }
        PrinterLog.info("Printer", "蓝牙打印机 配置 ### DeviceConfigModel = " + deviceConfigModel.toString());
        // Moving to a different address closes the old socket so the next connect targets the new
        // device. The same address keeps a live connection.
        if (!TextUtils.equals(address, deviceConfigModel.getDevicePath())) {
            closeSocket();
        }
        address = deviceConfigModel.getDevicePath();
        // A baudrate of 1 means low power. Any other value, including the default 0, selects
        // classic SPP.
        lowPower = BluetoothBaudrateUtils.isLowPowerBaudrate(deviceConfigModel.getBaudrate());

        IConnectCallBack callBack = deviceConfigModel.getConnectCallBack();
        // Fails early, before any socket work, when Bluetooth is unavailable or off, or when the
        // path is not a well-formed Bluetooth address. A null address also fails here.
        if (!BluetoothBaudrateUtils.isReady(BluetoothAdapter.getDefaultAdapter()) || !BluetoothAdapter.checkBluetoothAddress(address)) {
            if (callBack != null) callBack.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "蓝牙打印机连接失败");
            return;
        }
        // 低功耗蓝牙在打印时由 BluetoothPrintService 连接
        if (lowPower) {
            // No socket is opened for low-power printers, so success only means Bluetooth is on
            // and the address is well formed.
            if (callBack != null) callBack.onConnSuccess();
            return;
        }
        try {
            // Connects eagerly for classic printers, so connection errors surface through the
            // callback rather than at the first print.
            if (socket == null || !socket.isConnected()) {
                openSocket();
            }
            if (callBack != null) callBack.onConnSuccess();
        } catch (Exception e) {
            PrinterLog.error(TAG, "蓝牙打印机连接失败 ### " + e.getMessage());
            closeSocket();
            if (callBack != null) callBack.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "蓝牙打印机连接失败");
        }
    }

    @Override
    public void onDisConnect() {
        closeSocket();
    }

    /**
     * Reads the static address, so a valid one must already be stored. Discovery is cancelled
     * first because a running scan slows RFCOMM connects. connect() blocks until it succeeds or
     * throws, so this must not run on the UI thread.
     */
    private static void openSocket() throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        adapter.cancelDiscovery();
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        socket.connect();
    }

    /**
     * Always nulls the field, even if close throws, so the next use reconnects.
     */
    private static void closeSocket() {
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
