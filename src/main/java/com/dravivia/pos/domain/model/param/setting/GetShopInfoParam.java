/*
 * Wraps one shopId, set in the constructor and read through its getter.
 */
package com.dravivia.pos.domain.model.param.setting;

public class GetShopInfoParam {
    private long shopId;

    public long getShopId() {
        return shopId;
    }

    public GetShopInfoParam(long shopId) {
        this.shopId = shopId;
    }
}
