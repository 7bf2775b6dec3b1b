package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryCommodityCheckBarcodeParam {
    private String barcode;
    private long shopId;

    public String getBarcode() {
        return barcode;
    }

    public long getShopId() {
        return shopId;
    }
}
