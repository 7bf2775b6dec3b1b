/*
 * Holds one credit bill with its signer, paid amount and item rows. The rows reuse the
 * offline-order line type; the list may be null and is returned as stored.
 */
package com.dravivia.pos.domain.model.model.report;

import java.util.List;

/**
 * 挂账单明细
 */
public class CommodityCreditDetailModel {
    private String orderNo;
    private String signBillPerson;
    private double paidAmount;
    private List<CommodityOfflineOrderDetailModel> orderDetails;

    public String getOrderNo() {
        return orderNo;
    }

    public String getSignBillPerson() {
        return signBillPerson;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public List<CommodityOfflineOrderDetailModel> getOrderDetails() {
        return orderDetails;
    }
}
