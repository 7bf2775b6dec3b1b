/*
 * Builds the query string for a paged list of a shop's commodity archives, optionally filtered by
 * category.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryArchivesCommodityParam {

    private long shopId;
    private int page;
    private int size;
    // 按类别筛选，0 为全部
    private long categoryId;

    public QueryArchivesCommodityParam(long shopId, int page, int size, long categoryId) {
        this.shopId = shopId;
        this.page = page;
        this.size = size;
        this.categoryId = categoryId;
    }

    /**
     * Any categoryId of 0 or less leaves the filter out: shopId 5, page 1, size 20 and categoryId
     * 0 give "shopId=5&page=1&size=20", while categoryId 9 appends "&categoryId=9".
     */
    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size + (categoryId > 0 ? "&categoryId=" + categoryId : "");
    }
}
