/*
 * Exposes page, shopId and size through getters only; no constructor or setter here assigns them,
 * so they read 0.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryMemberLevelsParam {
    private int page;
    private long shopId;
    private int size;

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public int getSize() {
        return size;
    }
}
