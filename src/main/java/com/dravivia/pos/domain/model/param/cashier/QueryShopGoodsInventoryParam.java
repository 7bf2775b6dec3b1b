/*
 * Pages through shop goods inventory for one bar code under a given hqId; hqId is a Long and may
 * be null, while page and size default to 0.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryShopGoodsInventoryParam {
    private Long hqId;
    private String barcode;
    private int page;
    private int size;

    public Long getHqId() {
        return hqId;
    }

    public void setHqId(Long hqId) {
        this.hqId = hqId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
