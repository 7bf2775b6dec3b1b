/*
 * Holds a commodity sale report query (shopId, page, a startDate to endDate range and a sort
 * value), fixed at construction and read through getters.
 */
package com.dravivia.pos.domain.model.param.report;

public class CommoditySaleReportParam {
    private String endDate;
    private int page;
    private long shopId;
    private String sort;
    private String startDate;

    /**
     * startDate, endDate and sort are all Strings, so passing them in the wrong order still
     * compiles.
     */
    public CommoditySaleReportParam(long shopId, int page, String startDate, String endDate, String sort) {
        this.shopId = shopId;
        this.page = page;
        this.startDate = startDate;
        this.endDate = endDate;
        this.sort = sort;
    }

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
