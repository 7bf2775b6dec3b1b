/*
 * Holds one int total; without a setter it stays 0 unless filled from outside.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class QueryShopCommodityCountResult {
    private int total;

    public int getTotal() {
        return total;
    }
}
