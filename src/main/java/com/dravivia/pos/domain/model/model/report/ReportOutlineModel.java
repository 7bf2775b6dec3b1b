/*
 * Holds summary figures: an integer order count and double sale and refund amounts, all 0 when
 * unset.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 报表概况：当日订单数、销售额、退款额
 */
public class ReportOutlineModel {
    private int orderCount;
    private double orderAmount;
    private double refundAmount;

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }
}
