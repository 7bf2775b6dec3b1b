/*
 * Identifies the inventory order to delete by orderNumber and shop id string; neither field is
 * checked, so null values pass through.
 */
package com.dravivia.pos.domain.model.param.commodity;

public class InventoryDeleteParam {
    private String orderNumber;
    private String shopId;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getShopId() {
        return shopId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
