/*
 * Paging request for a shop's suppliers, with shopId held as a string.
 */
package com.dravivia.pos.domain.model.param.supplier;

public class QueryAllSupplierParam {
    private int page;
    private String shopId;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Overload for numeric ids that converts with String.valueOf, so 1024L is stored as "1024" and
     * getShopId returns that string.
     */
    public void setShopId(long shopId) {
        this.shopId = String.valueOf(shopId);
    }
}
