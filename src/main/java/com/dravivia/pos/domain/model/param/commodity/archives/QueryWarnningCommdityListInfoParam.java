/*
 * Holds paging values and a shopId for a list query and renders them as a query string.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryWarnningCommdityListInfoParam {

    private int page;
    private int size;
    private long shopId;

    public QueryWarnningCommdityListInfoParam(int page, int size, long shopId) {
        this.page = page;
        this.size = size;
        this.shopId = shopId;
    }

    /**
     * page comes first here: page 2, size 10 and shopId 4 give "page=2&size=10&shopId=4".
     */
    public String toQueryString() {
        return "page=" + page + "&size=" + size + "&shopId=" + shopId;
    }
}
