package com.dravivia.pos.domain.model.param.member;

public class QueryMemberConsumeStatisticsParam {
    private long key;
    private int page;
    private long shopId;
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
}
