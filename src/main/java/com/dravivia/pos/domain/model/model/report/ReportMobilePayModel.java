/*
 * Holds a mobile-pay order count and amount total; both read 0 when unset.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 移动支付合计
 */
public class ReportMobilePayModel {
    private int orderCount;
    private double totalAmount;

    public int getOrderCount() {
        return orderCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }
}
