/*
 * Carries an order number, a boxed shop id that may be null, and a status code string, all
 * read-only.
 */
package com.dravivia.pos.domain.model.model.push;

public class TakeOutOrderMessage {
    private String orderNo;
    private Long shopId;
    private String statusCode;

    public String getOrderNo() {
        return orderNo;
    }

    public Long getShopId() {
        return shopId;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
