/*
 * Carries a barcode and a shop id, both as strings, through plain getters and setters with no
 * parsing or checks.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class CheckBarCodeParam {
    private String barcode;
    private String shopId;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
