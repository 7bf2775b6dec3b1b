/*
 * Renders a shop's paging values as a query string for listing rules.
 */
package com.dravivia.pos.domain.model.param.marketing;

public class RequestMarktingListRuleParam {

    private long shopId;
    private int page;
    private int size;

    public RequestMarktingListRuleParam(long shopId, int page, int size) {
        this.shopId = shopId;
        this.page = page;
        this.size = size;
    }

    /**
     * For example, shopId 5, page 0 and size 20 give "shopId=5&page=0&size=20".
     */
    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size;
    }
}
