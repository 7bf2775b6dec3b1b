/*
 * Holds a keys search text, paging values and a shopId for listing a shop's members, through plain
 * getters and setters.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryShopMembersParam {
    /**
     * keys is stored as passed, and null or empty text is not normalised here.
     */
    private String keys;
    private int pageSzie;
    private int queryPage;
    private long shopId;

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getPageSzie() {
        return pageSzie;
    }

    public void setPageSzie(int pageSzie) {
        this.pageSzie = pageSzie;
    }

    public int getQueryPage() {
        return queryPage;
    }

    public void setQueryPage(int queryPage) {
        this.queryPage = queryPage;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
