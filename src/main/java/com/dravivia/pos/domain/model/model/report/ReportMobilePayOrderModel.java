/*
 * Holds one mobile-pay list row with both a numeric order id and the order number string, plus the
 * paid amount.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 移动支付订单列表项
 */
public class ReportMobilePayOrderModel {
    private long orderId;
    private String orderNo;
    private double paidAmount;

    public long getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getPaidAmount() {
        return paidAmount;
    }
}
