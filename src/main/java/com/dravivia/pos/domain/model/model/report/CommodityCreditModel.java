/*
 * Holds one row of the credit list. Unlike the detail model it has a numeric id, which reads 0
 * when unset.
 */
package com.dravivia.pos.domain.model.model.report;

/**
 * 挂账（签单）列表项
 */
public class CommodityCreditModel {
    private long id;
    private String orderNo;
    private String signBillPerson;
    private double paidAmount;

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSignBillPerson() {
        return signBillPerson;
    }

    public double getPaidAmount() {
        return paidAmount;
    }
}
