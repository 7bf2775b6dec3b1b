package com.dravivia.pos.domain.model.param.report;

public class QueryReportCommoditySaleParam {
    private String endTime;
    private String orderType;
    private int page;
    private long shopId;
    private int sort;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public int getSort() {
        return sort;
    }

    public String getStartTime() {
        return startTime;
    }
}
