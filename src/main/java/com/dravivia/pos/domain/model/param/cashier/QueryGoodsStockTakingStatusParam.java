/*
 * Pairs a list of commodity ids with one shop id for a stock-taking status query; the list is
 * stored as passed.
 */
package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

public class QueryGoodsStockTakingStatusParam {
    private List<Long> commodityIds;
    private long shopId;

    public void setCommodityIds(List<Long> commodityIds) {
        this.commodityIds = commodityIds;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
