/*
 * Pairs a commodity list with a separate double count. Both are set independently, so nothing here
 * keeps count equal to the list size, and the list may be null.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

public class QueryCommodityResult {
    private double count;
    private List<CashierCommodityModel> commodities;

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public List<CashierCommodityModel> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }
}
