package com.dravivia.pos.domain.model.param.report;

public class CommoditySaleReportParam {
    private String endDate;
    private int page;
    private long shopId;
    private String sort;
    private String startDate;

    public String getEndDate() {
        return endDate;
    }

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public String getSort() {
        return sort;
    }

    public String getStartDate() {
        return startDate;
    }
}
