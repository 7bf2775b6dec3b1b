/*
 * Carries the order number used to look up member info after settlement.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryMemberInfoAfterSettleParam {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
