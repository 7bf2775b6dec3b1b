/*
 * Holds the shop id string for a waiter query, through a getter only.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryWaiterParam {
    private String shopId;

    public String getShopId() {
        return shopId;
    }
}
