/*
 * Holds the shop id whose net-shop settings are queried; it reads 0 until set.
 */
package com.dravivia.pos.domain.model.param.setting;

public class QuerySettingNetShopSwitchParam {
    private long shopId;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
