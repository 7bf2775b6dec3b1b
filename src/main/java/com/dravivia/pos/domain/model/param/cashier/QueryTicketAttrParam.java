/*
 * Carries one int type for a ticket attribute query; it defaults to 0.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryTicketAttrParam {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
