/*
 * Sums original sales price × quantity over a list of cashier lines and ignores any edited or
 * discounted selling price. A null or empty list totals 0. For example, 2 × 3.50 plus 1 × 4.00
 * gives 11.00.
 */
package com.dravivia.pos.presentation.view.fragment.commodity.reduction;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.utils.MoneyCalculator;

import java.util.List;

public class CommodityListTotal {

    private List<CashierCommodityModel> commodities;

    public void setCommodities(List<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    public List<CashierCommodityModel> getCommodities() {
        return commodities;
    }

    public double calculateTotal() {
        if (CollectionUtil.isEmpty(commodities)) {
            return 0;
        }

        double total = 0;
        for (CashierCommodityModel o : commodities) {
            // Each term goes through MoneyCalculator.multiply, while the running sum uses plain
            // double addition.
            total += MoneyCalculator.multiply(o.getCommodityOrignalSalesPrice(), o.getCommodityNumber());
        }

        return total;
    }
}
