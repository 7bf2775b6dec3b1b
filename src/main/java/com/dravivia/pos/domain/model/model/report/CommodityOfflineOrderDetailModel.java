/*
 * Models one item line of an order. The nested wrapper holds an order number and paid amount
 * together with that order's lines.
 */
package com.dravivia.pos.domain.model.model.report;

import java.util.List;

/**
 * 订单明细的一行商品
 */
public class CommodityOfflineOrderDetailModel {
    private String name;
    /**
     * count is a double, so fractional quantities fit. sumPrice is stored as given, not computed
     * from count.
     */
    private double count;
    private double sumPrice;

    public String getName() {
        return name;
    }

    public double getCount() {
        return count;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    /**
     * 订单及其商品明细
     */
    public static class OfflineOrderDetailWrapper {
        /**
         * Same shape as the mobile-pay and credit detail models, minus the signer.
         */
        private String orderNo;
        private double paidAmount;
        private List<CommodityOfflineOrderDetailModel> orderDetails;

        public String getOrderNo() {
            return orderNo;
        }

        public double getPaidAmount() {
            return paidAmount;
        }

        public List<CommodityOfflineOrderDetailModel> getOrderDetails() {
            return orderDetails;
        }
    }
}
