/*
 * Pairs a barcode to check with the shopId it is checked in. Both are set in the constructor and
 * only read afterwards, since there are no setters.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryCommodityCheckBarcodeParam {
    private String barcode;
    private long shopId;

    public QueryCommodityCheckBarcodeParam(String barcode, long shopId) {
        this.barcode = barcode;
        this.shopId = shopId;
    }

    public String getBarcode() {
        return barcode;
    }

    public long getShopId() {
        return shopId;
    }
}
