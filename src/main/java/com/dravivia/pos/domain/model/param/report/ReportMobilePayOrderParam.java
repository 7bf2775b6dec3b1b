/*
 * Holds shopId, page and a startTime to endTime range for a paged order query, fixed at
 * construction and read through getters.
 */
package com.dravivia.pos.domain.model.param.report;

public class ReportMobilePayOrderParam {
    private String endTime;
    private int page;
    private long shopId;
    private String startTime;

    /**
     * startTime and endTime are both Strings, so swapping them still compiles.
     */
    public ReportMobilePayOrderParam(long shopId, int page, String startTime, String endTime) {
        this.shopId = shopId;
        this.page = page;
        this.startTime = startTime;
        this.endTime = endTime;
    }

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
