/*
 * Binds a hot-key string to one commodity within a shop. The three values are set independently
 * and default to 0 or null.
 */
package com.dravivia.pos.domain.model.param.setting;

public class UpdateWeightGoodsHotKeyParam {
    private long commodityId;
    private String hotKey;
    private long shopId;

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public void setHotKey(String hotKey) {
        this.hotKey = hotKey;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
