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
}
