/*
 * Read-only pair of integer status and mark values, both 0 when unset.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class CashierConfigureModel {
    private int status;
    private int mark;

    public int getStatus() {
        return status;
    }

    public int getMark() {
        return mark;
    }
}
