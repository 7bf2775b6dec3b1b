/*
 * Immutable keyword search within one shop: keys and shopId are both strings, set once in the
 * constructor.
 */
package com.dravivia.pos.domain.model.param.supplier;

public class SearchSupplierParam {
    private String keys;
    private String shopId;

    public SearchSupplierParam(String keys, String shopId) {
        this.keys = keys;
        this.shopId = shopId;
    }

    public String getKeys() {
        return keys;
    }

    public String getShopId() {
        return shopId;
    }
}
