/*
 * Renders a shop's paging values and date range as a query string for a daily order report.
 */
package com.dravivia.pos.domain.model.param.report;

public class DailyOrderReportParam {

    private long shopId;
    private int page;
    private int size;
    private String startDate;
    private String endDate;

    public DailyOrderReportParam(long shopId, int page, int size, String startDate, String endDate) {
        this.shopId = shopId;
        this.page = page;
        this.size = size;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Dates are inserted as given, so shopId 5, page 1 and size 20 with a null endDate end in
     * "&endDate=null".
     */
    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size + "&startDate=" + startDate + "&endDate=" + endDate;
    }
}
