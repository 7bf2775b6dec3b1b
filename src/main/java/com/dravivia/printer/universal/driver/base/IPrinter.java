/*
 * Common contract each connection-type driver implements: set the paper spec and device, discover
 * devices, then print, cut, open the cash box and disconnect.
 */
package com.dravivia.printer.universal.driver.base;

import com.dravivia.printer.universal.ticket.param.BasePrintParam;

/**
 * 打印机驱动接口
 */
public interface IPrinter {
    void print(BasePrintParam param);

    void cutPaper();

    void openBox();

    void setTicketSpec(TicketSpec ticketSpec);

    void findDevices(OnFindDeviceResult onFindDeviceResult);

    void setDeviceConfig(DeviceConfigModel deviceConfigModel);

    void onDisConnect();
}
