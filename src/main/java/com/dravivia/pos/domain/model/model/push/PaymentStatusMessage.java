package com.dravivia.pos.domain.model.model.push;

public class PaymentStatusMessage {
    private String orderNo;
    private int statusCode;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
