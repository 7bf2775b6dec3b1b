package com.dravivia.pos.domain.model.param.report;

public class DailyOrderReportParam {

    private long shopId;
    private int page;
    private int size;

    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size;
    }
}
