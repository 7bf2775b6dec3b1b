/*
 * Identifies a takeout order by orderNo and carries an integer optState. Both are plain get/set
 * values that default to 0 and null.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class AcceptTakeOutOrderParam {
    private int optState;
    private String orderNo;

    public int getOptState() {
        return optState;
    }

    public void setOptState(int optState) {
        this.optState = optState;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
