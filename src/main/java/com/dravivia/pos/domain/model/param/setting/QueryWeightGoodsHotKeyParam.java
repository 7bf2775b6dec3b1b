/*
 * Shop id plus a size for a weight-goods hot-key query. Both are primitives, so an unset size
 * reads as 0.
 */
package com.dravivia.pos.domain.model.param.setting;

public class QueryWeightGoodsHotKeyParam {
    private long shopId;
    private int size;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
