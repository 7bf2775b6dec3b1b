/*
 * Holds membetId, pageSize and queryPageIndex for paging one member's point detail, with the same
 * layout as QueryMemberBalanceDetailParam.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryMemberPointDetailParam {
    /**
     * membetId is a primitive long, so an unset value reads 0 rather than null.
     */
    private long membetId;
    private int pageSize;
    private int queryPageIndex;

    public long getMembetId() {
        return membetId;
    }

    public void setMembetId(long membetId) {
        this.membetId = membetId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getQueryPageIndex() {
        return queryPageIndex;
    }

    public void setQueryPageIndex(int queryPageIndex) {
        this.queryPageIndex = queryPageIndex;
    }
}
