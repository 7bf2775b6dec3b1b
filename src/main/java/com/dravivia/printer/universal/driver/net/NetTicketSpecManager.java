/*
 * Lazily created singleton holding the network printer's ticket spec. getInstance is synchronized,
 * so concurrent first calls share one instance.
 */
package com.dravivia.printer.universal.driver.net;

import com.dravivia.printer.universal.driver.base.TicketSpec;

/**
 * 网络打印机小票规格，未设置时按 58mm
 */
public class NetTicketSpecManager {

    private static NetTicketSpecManager instance;

    private TicketSpec spec = new TicketSpec(TicketSpec.SPEC_58);

    private NetTicketSpecManager() {
    }

    public static synchronized NetTicketSpecManager getInstance() {
        if (instance == null) {
            instance = new NetTicketSpecManager();
        }
        return instance;
    }

    public void setSpec(TicketSpec spec) {
        // Null is ignored, keeping the previous spec or the default one.
        if (spec != null) {
            this.spec = spec;
        }
    }

    public TicketSpec getSpec() {
        return spec;
    }
}
