/*
 * Wraps a single shopId, fixed at construction and read through its getter.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryWarnningInfoParam {
    private long shopId;

    public QueryWarnningInfoParam(long shopId) {
        this.shopId = shopId;
    }

    public long getShopId() {
        return shopId;
    }
}
