package com.dravivia.pos.domain.model.param.report;

public class ReportMobilePayOrderParam {
    private String endTime;
    private int page;
    private long shopId;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public String getStartTime() {
        return startTime;
    }
}
