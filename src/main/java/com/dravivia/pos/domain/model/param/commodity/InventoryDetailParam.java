/*
 * Requests an inventory order's details by orderNumber and shop id string, with an int status
 * filter that defaults to 0 when not set.
 */
package com.dravivia.pos.domain.model.param.commodity;

public class InventoryDetailParam {
    private String orderNumber;
    private String shopId;
    private int status;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getShopId() {
        return shopId;
    }

    public int getStatus() {
        return status;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
