/*
 * Singleton that sends cut and cash-box commands through the UsbPrinter singleton and keeps the
 * USB ticket spec.
 */
package com.dravivia.printer.universal.driver.usb;

import com.dravivia.printer.universal.driver.base.TicketSpec;

/**
 * USB 小票打印机指令：切纸、开钱箱，并保存小票规格（未设置时按 58mm）
 */
public class UsbCommandPrinter {

    private static UsbCommandPrinter instance;

    private TicketSpec spec = new TicketSpec(TicketSpec.SPEC_58);

    private UsbCommandPrinter() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UsbCommandPrinter getInstance() {
        if (instance == null) {
            instance = new UsbCommandPrinter();
        }
        return instance;
    }

    public void cut() {
        // The init bytes go first, as a separate print call, before the cut bytes.
        UsbPrinter.getInstance().print(EscPosCommands.initBytes);
        UsbPrinter.getInstance().print(EscPosCommands.cutBytes);
    }

    public void openCashBox() {
        UsbPrinter.getInstance().print(EscPosCommands.initBytes);
        UsbPrinter.getInstance().print(EscPosCommands.pulseBytes);
    }

    public void setSpec(TicketSpec spec) {
        // Null keeps the current spec.
        if (spec != null) {
            this.spec = spec;
        }
    }

    public TicketSpec getSpec() {
        return spec;
    }
}
