/*
 * Pairs an order id with a point value for a phone-pay order status update; both are longs that
 * default to 0.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class UpdatePhonePayOrderStatusParam {
    private long orderId;
    private long point;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getPoint() {
        return point;
    }

    public void setPoint(long point) {
        this.point = point;
    }
}
