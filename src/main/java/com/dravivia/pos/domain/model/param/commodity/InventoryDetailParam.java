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
}
