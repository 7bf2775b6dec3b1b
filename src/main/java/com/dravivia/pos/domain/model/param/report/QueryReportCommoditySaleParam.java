/*
 * Holds a commodity sale query with shopId, page, a startTime to endTime range, an int sort and an
 * orderType string, fixed at construction and read through getters.
 */
package com.dravivia.pos.domain.model.param.report;

public class QueryReportCommoditySaleParam {
    private String endTime;
    private String orderType;
    private int page;
    private long shopId;
    private int sort;
    private String startTime;

    /**
     * sort is an int here, unlike the String sort of CommoditySaleReportParam. startTime, endTime
     * and orderType are all Strings, so they can be swapped without a compile error.
     */
    public QueryReportCommoditySaleParam(long shopId, int page, String startTime, String endTime, int sort, String orderType) {
        this.shopId = shopId;
        this.page = page;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sort = sort;
        this.orderType = orderType;
    }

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
