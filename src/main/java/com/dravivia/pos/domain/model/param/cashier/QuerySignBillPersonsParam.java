/*
 * Pages through the sign-bill persons of one shop; page, size and shop id are primitives, so each
 * reads 0 until set.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QuerySignBillPersonsParam {
    private int page;
    private long shopId;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
