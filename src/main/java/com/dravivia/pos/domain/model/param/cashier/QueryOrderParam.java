/*
 * Collects filters for an order list query: a date range as start and end strings, an order
 * number, an order type and a shop, paged by page and size. The dates are plain strings, so their
 * format is set by whoever fills and reads them.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryOrderParam {
    private String endDate;
    private String orderNo;
    private String startDate;
    /**
     * Primitive int, so an unset order type reads 0 and cannot be told apart from type 0.
     */
    private int orderType;
    private int page;
    private long shopId;
    private int size;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
