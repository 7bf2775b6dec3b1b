/*
 * Adapts the IPrinter interface to the shared SerialPrinter. print turns a parameter object into a
 * ticket through TicketFactory using TYPE_SERIAL, and prints it. setDeviceConfig stores the path
 * and baud rate on SerialPrinter. When a callback is given, it also opens and closes a port once
 * to report whether a connection works. Ticket specs go to TicketSpecManager, and the cut, drawer
 * and device-scan calls forward to SerialPrinter.
 */
package com.dravivia.printer.universal.driver.serial;

import android.text.TextUtils;

import android_serialport_api.SerialPort;

import com.dravivia.printer.universal.driver.TicketFactory;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IConnectCallBack;
import com.dravivia.printer.universal.driver.base.IPrinter;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.conn.ConnErrorCode;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;

import java.io.File;
import java.util.List;

/**
 * @Description: 串口打印机驱动类
 */
public class SerialPrinterDriver extends TicketFactory implements IPrinter {

    private SerialPrinter serialPrinter;

    public SerialPrinterDriver(){
        // Holds the singleton, so a config set through any driver instance applies to all of them.
        serialPrinter = SerialPrinter.getInstance();
    }

    @Override
    public void print(BasePrintParam param) {
        if(param == null){
            PrinterLog.info("Printer", "串口打印参数 BasePrintParam = null");
            return;
        }
        PrinterLog.info("Printer", "串口打印参数 " + param.toString());
        // Null for unknown parameter types, in which case nothing prints and nothing is reported.
        BaseTicketPrinter baseTicketPrinter = createTicket(PrinterType.TYPE_SERIAL, param);
        if(baseTicketPrinter != null){
            baseTicketPrinter.print();
        }
    }

    @Override
    public void cutPaper() {
        PrinterLog.info("Printer", "串口打印机 ### 切纸");
        serialPrinter.cutPaper();
    }

    @Override
    public void openBox() {
        PrinterLog.info("Printer", "串口打印机 ### 打开钱箱");
        serialPrinter.openBox();
    }

    @Override
    public void setTicketSpec(TicketSpec ticketSpec) {
        // The spec is kept in the TicketSpecManager singleton, not on this driver.
        TicketSpecManager.getInstance().setTicketSpec(ticketSpec);
    }

    @Override
    public void findDevices(OnFindDeviceResult onFindDeviceResult) {
        // Without a callback there is nobody to receive the list, so no scan is done.
        if (onFindDeviceResult == null) {
            return;
        }

        List list = serialPrinter.getAvailableDevices();
        PrinterLog.info("Printer", "串口打印机 ### 查找设备 " + list);
        onFindDeviceResult.onResult(list);
    }

    @Override
    public void setDeviceConfig(DeviceConfigModel deviceConfigModel) {
        if (deviceConfigModel == null) {
            return;
        }

        PrinterLog.info("Printer", "串口打印机 配置 ### DeviceConfigModel = " + deviceConfigModel.toString());
        // An empty path or a non-positive baud rate keeps the earlier value. For example, a config
        // with baud rate 0 leaves 115200 in place.
        if (!TextUtils.isEmpty(deviceConfigModel.getDevicePath())) {
            serialPrinter.setDevicePath(deviceConfigModel.getDevicePath());
        }

        if (deviceConfigModel.getBaudrate() > 0) {
            serialPrinter.setBaudrate(deviceConfigModel.getBaudrate());
        }

        IConnectCallBack iConnectCallBack = deviceConfigModel.getConnectCallBack();
        // With no callback the values are stored but the connection is not tested.
        if (iConnectCallBack == null) {
            return;
        }

        try {
            // Tests the connection by opening and immediately closing a port. If no path was ever
            // set, new File(null) throws NullPointerException, which the general catch reports as
            // a failed connection.
            SerialPort port = new SerialPort(new File(serialPrinter.getDevicePath()), serialPrinter.getBaudrate(), 0);
            port.close();
            iConnectCallBack.onConnSuccess();
        } catch (SecurityException e) {
            e.printStackTrace();
            iConnectCallBack.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "相关权限被拒绝，串口打印机连接失败");
        } catch (Exception e) {
            e.printStackTrace();
            iConnectCallBack.onConnError(ConnErrorCode.CODE_DEFAULT.getCode(), "串口打印机连接失败");
        }
    }

    @Override
    public void onDisConnect() {

    }

    public SerialPrinter getSerialPrinter() {
        return serialPrinter;
    }
}
