/*
 * Forwards every printer operation to whichever of four transport drivers (serial, USB, network,
 * Bluetooth) is currently bound. init must run first: it keeps the application context and creates
 * one instance of each driver. One of the bind methods then picks the active driver through
 * setPrinter. Each IPrinter method returns early when no driver is bound. All of them except
 * setTicketSpec show a user message in that case; setTicketSpec only logs an error. Otherwise each
 * method delegates to the bound driver, so the expected order is init, then a bind call, then
 * printing or device calls.
 */
package com.dravivia.printer.universal.driver;

import android.content.Context;

import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IPrinter;
import com.dravivia.printer.universal.driver.base.MessageUtil;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.bluetooth.BluetoothPrinter;
import com.dravivia.printer.universal.driver.net.NetPrinterDriver;
import com.dravivia.printer.universal.driver.serial.SerialPrinterDriver;
import com.dravivia.printer.universal.driver.usb.UsbPrinterDriver;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;

public class PrinterController implements IPrinter {

    private Context context;
    /**
     * Never assigned in the code here, so release has nothing to clear.
     */
    private static PrinterController instance;

    /**
     * Target of all forwarded calls. It is null until a bind method runs after init, and each
     * later bind replaces it.
     */
    private IPrinter printer;
    private UsbPrinterDriver usbPrinter;
    private SerialPrinterDriver serialPrinter;
    private NetPrinterDriver netPrinter;
    private BluetoothPrinter bluetoothPrinter;

    /**
     * Returns this so it can be chained with a bind call. Calling it again builds four new
     * drivers, but printer keeps pointing at the old one until the next bind.
     */
    public PrinterController init(Context context) {
        if(context == null){
            throw new IllegalArgumentException("PrinterController初始化参数Context不能为空");
        }
        // Keeps the application-wide context, which outlives any Activity that might be passed in.
        this.context = context.getApplicationContext();
        serialPrinter = new SerialPrinterDriver();
        usbPrinter = new UsbPrinterDriver();
        netPrinter = new NetPrinterDriver();
        bluetoothPrinter = new BluetoothPrinter();
        return this;
    }

    @Override
    public void print(BasePrintParam param) {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        printer.print(param);
    }

    @Override
    public void cutPaper() {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        PrinterLog.info("Printer", "打印机切纸");
        printer.cutPaper();
    }

    @Override
    public void openBox() {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        PrinterLog.info("Printer", "打印机打开钱箱");
        printer.openBox();
    }

    @Override
    public void setTicketSpec(TicketSpec ticketSpec) {
        // The spec is logged before the null check, so it appears in the log even when no driver
        // is bound and the call is dropped.
        PrinterLog.info("Printer", "打印机设置打印规格 ### TicketSpec = " + ticketSpec);
        if(printer == null){
            PrinterLog.error("Printer", "请先初始化打印机");
            return;
        }
        printer.setTicketSpec(ticketSpec);
    }

    @Override
    public void findDevices(OnFindDeviceResult onFindDeviceResult) {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        PrinterLog.info("Printer", "打印机查找设备");
        printer.findDevices(onFindDeviceResult);
    }

    @Override
    public void setDeviceConfig(DeviceConfigModel deviceConfigModel) {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        PrinterLog.info("Printer", "打印机设置配置信息");
        printer.setDeviceConfig(deviceConfigModel);
    }

    @Override
    public void onDisConnect() {
        if(printer == null){
            MessageUtil.show("请先设置打印机");
            return;
        }
        PrinterLog.info("Printer", "打印机断开");
        printer.onDisConnect();
    }

    /**
     * 绑定串口打印机
     */
    public void bindSerial(){
        PrinterLog.info("Printer", "绑定串口打印机");
        setPrinter(serialPrinter);
    }

    /**
     * 绑定USB打印机
     */
    public void bindUsb(){
        PrinterLog.info("Printer", "绑定USB打印机");
        setPrinter(usbPrinter);
    }

    /**
     * 绑定网络打印机
     */
    public void bindNet(){
        PrinterLog.info("Printer", "绑定网络打印机");
        setPrinter(netPrinter);
    }

    /**
     * 绑定蓝牙打印机
     */
    public void bindBluetooth(){
        PrinterLog.info("Printer", "绑定蓝牙打印机");
        setPrinter(bluetoothPrinter);
    }

    /**
     * 设置打印机
     * @param p 打印机
     */
    private void setPrinter(IPrinter p){
        // The driver fields are only assigned in init, so null here means init has not run. The
        // earlier selection is then left unchanged.
        if(p == null){
            PrinterLog.error("Printer", "请先初始化打印机");
            return;
        }
        this.printer =  p;
    }

    /**
     * 获取Application Context
     * @return Context
     */
    public Context getContext() {
        // Returns null before init, after logging an error; callers must handle that.
        if(context == null){
            PrinterLog.error("Printer", "请先初始化打印机");
            return null;
        }

        return context;
    }

    /**
     * 释放资源
     */
    public void release(){
        if(instance != null){
            instance = null;
        }
    }
}
