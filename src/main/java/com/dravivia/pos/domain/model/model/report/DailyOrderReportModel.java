/*
 * Holds one day's figures: the day as an unparsed string, an order count and an order amount.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 日报：一天的订单数与销售额
 */
public class DailyOrderReportModel {
    private String day;
    private int orderCount;
    private double orderAmount;

    public String getDay() {
        return day;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }
}
