/*
 * Carries only the numeric shop id whose tastes are queried.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryTasteParam {
    private long shopId;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
