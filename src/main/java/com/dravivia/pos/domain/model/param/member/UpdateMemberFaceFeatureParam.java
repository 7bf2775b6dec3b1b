/*
 * Holds a date plus paging values and a shopId, all through plain getters and setters.
 */
package com.dravivia.pos.domain.model.param.member;

public class UpdateMemberFaceFeatureParam {
    /**
     * date is a long, not a string like the time fields of the statistics params, and this class
     * does not fix its unit.
     */
    private long date;
    private int pageSize;
    private int queryPageIndex;
    private long shopId;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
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

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
