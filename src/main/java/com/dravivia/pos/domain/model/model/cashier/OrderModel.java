/*
 * Read-only order summary: numeric id and type code, cashier, creation time and customer phone as
 * text, order number, paid amount and signature clerk. With no setters, fields keep defaults
 * unless filled from outside.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class OrderModel {
    private long orderId;
    private int orderType;
    private String cashier;
    private String createTime;
    private String customerPhone;
    private String orderNo;
    private double paidAmount;
    private String signatureClerk;

    public long getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getCashier() {
        return cashier;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public String getSignatureClerk() {
        return signatureClerk;
    }
}
