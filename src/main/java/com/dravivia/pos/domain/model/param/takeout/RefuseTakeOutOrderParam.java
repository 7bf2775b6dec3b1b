/*
 * Same shape as AcceptTakeOutOrderParam, but optState is a String here, so callers pass its value
 * as text along with orderNo.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class RefuseTakeOutOrderParam {
    private String optState;
    private String orderNo;

    public String getOptState() {
        return optState;
    }

    public void setOptState(String optState) {
        this.optState = optState;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
