/*
 * Holds a shop id, a table id and a fictitious flag with plain getters and setters; all are
 * primitives, so unset values read as 0 or false.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class GetDeskOrderParam {
    private boolean fictitious;
    private long shopId;
    private long tableId;

    public boolean isFictitious() {
        return fictitious;
    }

    public void setFictitious(boolean fictitious) {
        this.fictitious = fictitious;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }
}
