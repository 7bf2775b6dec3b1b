/*
 * Carries what a face pay request needs: order number, order id, commodity name and total fee.
 * Every value, including the fee and the id, is held as a String, so no rounding or parsing
 * happens in this class.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class RequestFacePayParam {
    private String orderNo;
    private String payTotalFee;
    private String orderId;
    private String commodityName;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayTotalFee() {
        return payTotalFee;
    }

    public void setPayTotalFee(String payTotalFee) {
        this.payTotalFee = payTotalFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }
}
