/*
 * Names the shop, as a string id, and a system type for a commodity category query; systemType
 * reads 0 when never set.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCommodityCategoryParam {
    private String shopId;
    private int systemType;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }
}
