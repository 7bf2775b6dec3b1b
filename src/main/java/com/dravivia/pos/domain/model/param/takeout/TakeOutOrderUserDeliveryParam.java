/*
 * Holds the orderNo of the takeout order that this user-delivery request refers to.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class TakeOutOrderUserDeliveryParam {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
