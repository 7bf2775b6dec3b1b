/*
 * Holds one name that can be set but has no getter here.
 */
package com.dravivia.pos.domain.model.model;

public class ValuationBalanceModel {
    private String valuationBalanceName;

    public void setValuationBalanceName(String valuationBalanceName) {
        this.valuationBalanceName = valuationBalanceName;
    }
}
