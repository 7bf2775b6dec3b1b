/*
 * Holds the filter for a paged statistics query: key, page, shopId and a beginTime to endTime
 * range, all through plain getters and setters.
 */
package com.dravivia.pos.domain.model.param.member;

public class MemberRechargeStatisticsParam {
    private long key;
    private int page;
    private long shopId;
    /**
     * beginTime and endTime are stored as the strings given. No format is checked, and nothing
     * ensures that beginTime comes before endTime.
     */
    private String beginTime;
    private String endTime;

    public long getKey() {
        return key;
    }

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
