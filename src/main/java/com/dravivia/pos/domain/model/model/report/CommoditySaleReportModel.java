/*
 * Holds sales totals plus a per-item list, in which each item has a name, a count and an amount.
 */
package com.dravivia.pos.domain.model.model.report;

import java.util.List;

/**
 * 商品销售报表：合计与每个商品的销量、销售额
 */
public class CommoditySaleReportModel {
    /**
     * The totals are separately stored values. Nothing here sums the list, so they match it only
     * if the source made them match.
     */
    private double totalCount;
    private double totalAmount;
    private List<CommoditySaleItem> list;

    public double getTotalCount() {
        return totalCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public List<CommoditySaleItem> getList() {
        return list;
    }

    public static class CommoditySaleItem {
        private String name;
        private double saleCount;
        private double saleAmount;

        public String getName() {
            return name;
        }

        public double getSaleCount() {
            return saleCount;
        }

        public double getSaleAmount() {
            return saleAmount;
        }
    }
}
