/*
 * Holds one mobile-pay order with its paid amount and item rows, using the same line type as the
 * offline and credit detail models.
 */
package com.dravivia.pos.domain.model.model.report;

import java.util.List;

/**
 * 移动支付订单明细
 */
public class ReportMobilePayOrderDetailModel {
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
