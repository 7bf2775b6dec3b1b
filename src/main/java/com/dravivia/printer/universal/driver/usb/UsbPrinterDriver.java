/*
 * Connects the IPrinter calls to a USB printer. Label parameters are encoded into a command buffer
 * and written through the UsbPrinter connection. Receipt parameters go to a ticket object built by
 * TicketFactory. Cutting, cash-box and spec calls go to UsbCommandPrinter, and device search,
 * connection and release all go through the same UsbPrinter instance that print writes to.
 */
package com.dravivia.printer.universal.driver.usb;

import android.hardware.usb.UsbDevice;
import android.util.Base64;

import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.TicketFactory;
import com.dravivia.printer.universal.driver.base.DeviceConfigModel;
import com.dravivia.printer.universal.driver.base.IPrinter;
import com.dravivia.printer.universal.driver.base.OnFindDeviceResult;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.driver.base.TicketSpec;
import com.dravivia.printer.universal.label.LabelTicketEncoder;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.BaseLabelParam;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;

import java.util.List;

public class UsbPrinterDriver extends TicketFactory implements IPrinter {

    /**
     * Both fields are set once in the constructor from getInstance and are never reassigned in
     * this class.
     */
    private UsbPrinter usbPrinter;
    private UsbCommandPrinter ticketPrinter;

    public UsbPrinterDriver() {
        this.usbPrinter = UsbPrinter.getInstance();
        usbPrinter.init(WtPrinterSdk.context);
        this.ticketPrinter = UsbCommandPrinter.getInstance();
    }

    @Override
    public void print(BasePrintParam param) {
        if (param == null) {
            PrinterLog.log("Printer", "USB打印参数 BasePrintParam = null");
            return;
        }
        PrinterLog.log("Printer", "USB打印参数 " + param.toString());
        // Label parameters are checked before ticket parameters; any other BasePrintParam subtype
        // is logged and then ignored with no error.
        if (param instanceof BaseLabelParam) {
            String str = LabelTicketEncoder.encodeLabel((BaseLabelParam) param);
            PrinterLog.log("Printer", "价签数据打印 ### str = " + str);
            // The encoder returns Base64 text, so it is decoded back into the raw command bytes
            // before they are written to the device.
            byte[] bytes = android.util.Base64.decode(str, Base64.DEFAULT);
            int count = 0;
            LabelParam labelParam = (LabelParam) param;
            if (labelParam != null) {
                count = labelParam.getPrintCount();
            }
            // The same byte buffer is written once per copy, because the encoded commands always
            // ask for a single copy; a print count of zero or less sends nothing.
            for (int i = 0; i < count; i++) {
                usbPrinter.print(bytes);
            }
        } else if (param instanceof BaseTicketParam) {
            // This local shadows the ticketPrinter field: it is a per-job object built for the USB
            // type, not the shared command printer, and a null result means nothing is printed.
            BaseTicketPrinter ticketPrinter = createTicket(PrinterType.TYPE_USB, param);
            if (ticketPrinter != null) {
                ticketPrinter.print();
            }
        }
    }

    @Override
    public void cutPaper() {
        PrinterLog.log("Printer", "USB打印机 ### 切纸");
        ticketPrinter.cut();
    }

    @Override
    public void openBox() {
        PrinterLog.log("Printer", "USB打印机 ### 打开钱箱");
        ticketPrinter.openCashBox();
    }

    @Override
    public void setTicketSpec(TicketSpec spec) {
        ticketPrinter.setSpec(spec);
    }

    @Override
    public void findDevices(OnFindDeviceResult result) {
        PrinterLog.log("Printer", "USB打印机 ### 查找设备 ");
        // The callback is installed before searchPrinters runs, so a result reported during the
        // search is not missed. It removes itself after the first delivery, which makes each
        // findDevices call a one-shot request.
        usbPrinter.setFindDeviceCallback(new UsbPrinter.OnFindDeviceCallback() {
            @Override
            public void onCallback(List<UsbDevice> list) {
                PrinterLog.log("Printer", "USB打印机 ### 查找设备结果 " + list);
                result.onResult(list);
                usbPrinter.setFindDeviceCallback(null);
            }
        });
        usbPrinter.searchPrinters();
    }

    @Override
    public void setDeviceConfig(DeviceConfigModel deviceConfig) {
        // A missing config or device is a silent no-op: no connection is opened, and the config's
        // callback is not passed on.
        if (deviceConfig == null || deviceConfig.getUsbDevice() == null) {
            return;
        }
        PrinterLog.log("Printer", "USB打印机 配置 ### DeviceConfigModel = " + deviceConfig.toString());
        usbPrinter.openConnection(deviceConfig.getUsbDevice(), deviceConfig.getCallback());
    }

    @Override
    public void onDisConnect() {
        usbPrinter.release();
    }

    public UsbCommandPrinter getTicketPrinter() {
        return ticketPrinter;
    }
}
