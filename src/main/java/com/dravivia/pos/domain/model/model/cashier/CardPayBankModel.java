/*
 * Bank option whose name is read-only but whose selected flag can be toggled; the flag starts as
 * false.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class CardPayBankModel {
    private boolean select;
    private String name;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }
}
