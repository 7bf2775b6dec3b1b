/*
 * Carries an order number and a status code as plain strings; nothing here limits the status
 * values.
 */
package com.dravivia.pos.domain.model.model.push;

public class PaymentStatusMessage {
    private String orderNo;
    private String statusCode;

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
