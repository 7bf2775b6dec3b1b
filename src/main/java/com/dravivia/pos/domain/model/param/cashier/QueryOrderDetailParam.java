/*
 * Carries one order id, boxed so that an unset id is null rather than 0.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryOrderDetailParam {
    private Long orderId;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }
}
