/*
 * Holds the orderNo of the single takeout order whose detail is requested.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class QueryTakeOutOrderDetailParam {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
