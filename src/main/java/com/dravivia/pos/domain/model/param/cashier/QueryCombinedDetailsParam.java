/*
 * Carries a single commodity id for a combined-details query; left unset it stays 0.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCombinedDetailsParam {
    private long commodityId;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }
}
