/*
 * Paging and filter values for a weight-goods query: page and size pick a slice, shopId picks the
 * shop, and type is an integer filter whose values are not defined here. All four are primitives,
 * so any left unset reads as 0.
 */
package com.dravivia.pos.domain.model.param.setting;

public class QueryWeightGoodsParam {
    private int page;
    private long shopId;
    private int size;
    private int type;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
