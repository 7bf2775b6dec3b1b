/*
 * Selects a ticket configuration by shop id and an int type; both default to 0 when left unset.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryTicketConfigureParam {
    private long shopId;
    private int type;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
