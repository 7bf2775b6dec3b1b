/*
 * Lazily created, synchronized singleton holding the serial printer's ticket spec, so all serial
 * printing reads the same width.
 */
package com.dravivia.printer.universal.driver.serial;

import com.dravivia.printer.universal.driver.base.TicketSpec;

/**
 * 串口打印机小票规格，未设置时按 58mm
 */
public class TicketSpecManager {

    private static TicketSpecManager instance;

    private TicketSpec ticketSpec = new TicketSpec(TicketSpec.SPEC_58);

    private TicketSpecManager() {
    }

    public static synchronized TicketSpecManager getInstance() {
        if (instance == null) {
            instance = new TicketSpecManager();
        }
        return instance;
    }

    public void setTicketSpec(TicketSpec ticketSpec) {
        // A null spec leaves the current one in place; the starting spec is 58mm.
        if (ticketSpec != null) {
            this.ticketSpec = ticketSpec;
        }
    }

    public TicketSpec getTicketSpec() {
        return ticketSpec;
    }
}
