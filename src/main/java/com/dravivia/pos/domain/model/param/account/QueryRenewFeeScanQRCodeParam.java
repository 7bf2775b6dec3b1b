/*
 * Names one renewal fee order by numeric id and by order number; both are set independently and
 * never checked against each other.
 */
package com.dravivia.pos.domain.model.param.account;

public class QueryRenewFeeScanQRCodeParam {
    private long orderId;
    private String orderNo;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
