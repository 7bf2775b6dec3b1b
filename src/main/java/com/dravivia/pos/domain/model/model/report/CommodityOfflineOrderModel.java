/*
 * Holds one offline order row: the number, the creation time as an unparsed string, and the paid
 * amount.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 线下单列表项
 */
public class CommodityOfflineOrderModel {
    private String orderNo;
    private String createTime;
    private double paidAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getPaidAmount() {
        return paidAmount;
    }
}
