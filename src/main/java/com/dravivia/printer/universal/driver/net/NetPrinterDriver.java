/*
 * Adapts the shared network printer connection to the generic printer interface. setDeviceConfig
 * opens the connection from the configured host and port. print builds a network-type ticket
 * printer through the inherited factory and lets it print. cutPaper and openBox send ESC/POS byte
 * commands straight through the shared connection, and onDisConnect closes it. Ticket size
 * settings go to a separate shared spec manager.
 */
package com.dravivia.printer.universal.driver.net;

import com.dravivia.printer.universal.driver.TicketFactory;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IPrinter;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;

/**
 * description: 网络打印机 管理类
 *
 */

public class NetPrinterDriver extends TicketFactory implements IPrinter {

    private NetPrinter netPrinter;
    private NetTicketSpecManager ticketSpecManager;

    public NetPrinterDriver() {
        // Both are single shared instances, so every driver object uses the same socket and the
        // same ticket spec.
        netPrinter = NetPrinter.getInstance();
        ticketSpecManager = NetTicketSpecManager.getInstance();
    }

    /**
     * Network printers are reached by configured address, so discovery does nothing and the
     * callback is never invoked.
     */
    @Override
    public void findDevices(OnFindDeviceResult callback) {
    }

    /**
     * 网络打印机 打印小票
     *
     * @param param
     */
    @Override
    public void print(BasePrintParam param) {
        if (param == null) {
            PrinterLog.info("Printer", "网络打印机打印参数 BasePrintParam = null");
            return;
        }
        PrinterLog.info("Printer", "网络打印机打印参数 " + param.toString());
        // Only ticket parameters are printed; any other BasePrintParam is logged and then ignored.
        if (param instanceof BaseTicketParam) {
            BaseTicketPrinter ticketPrinter = createTicket(PrinterType.TYPE_NETWORK, param);
            if (ticketPrinter != null) {
                ticketPrinter.print();
            }
        }
    }

    /**
     * 网络打印机 切纸
     */
    @Override
    public void cutPaper() {
        PrinterLog.info("Printer", "网络打印机 ### 切纸");
        // Each write goes through NetPrinter.print on its own, so while the printer is
        // disconnected each one may try its own reconnect and show its own failure message.
        netPrinter.print(EscPosCommands.initBytes);
        netPrinter.print(EscPosCommands.initBytes);
        netPrinter.print(EscPosCommands.cutBytes);
    }

    /**
     * 网络打印机 开钱箱
     */
    @Override
    public void openBox() {
        PrinterLog.info("Printer", "网络打印机 ### 打开钱箱");
        netPrinter.print(EscPosCommands.initBytes);
        netPrinter.print(EscPosCommands.initBytes);
        // Sends the drawer pulse after the same two initialize commands that cutPaper sends.
        netPrinter.print(EscPosCommands.pulseBytes);
    }

    /**
     * 小票的规格
     *
     * @param ticketSpec
     */
    @Override
    public void setTicketSpec(TicketSpec ticketSpec) {
        ticketSpecManager.setSpec(ticketSpec);
    }

    /**
     * 设备配置
     *
     * @param deviceConfig
     */
    @Override
    public void setDeviceConfig(DeviceConfigModel deviceConfig) {
        if (deviceConfig == null) return;
        PrinterLog.info("Printer", "网络打印机 配置 ### DeviceConfigModel = " + deviceConfig.toString());
        // Connects on the calling thread, and that connect has no timeout; the return value is
        // ignored and the outcome reaches the config's callback.
        netPrinter.connect(deviceConfig.getHost(), deviceConfig.getPort(), deviceConfig.getCallBack());
    }

    @Override
    public void onDisConnect() {
        netPrinter.disconnect();
    }
}
