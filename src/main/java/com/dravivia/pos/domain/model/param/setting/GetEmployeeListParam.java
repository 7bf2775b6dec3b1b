/*
 * Builds a paged employee list query string from values filled in by setters.
 */
package com.dravivia.pos.domain.model.param.setting;

public class GetEmployeeListParam {

    private long shopId;
    private int page;
    private int size;

    /**
     * The fields default to 0, so calling this before any setter gives "shopId=0&page=0&size=0".
     */
    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
