package com.dravivia.pos.domain.model.param.supplier;

public class SearchSupplierParam {
    private String keys;
    private String shopId;

    public String getKeys() {
        return keys;
    }

    public String getShopId() {
        return shopId;
    }
}
