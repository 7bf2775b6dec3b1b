/*
 * Holds a time window as start and end strings, a single text that may be an order number or a
 * member phone, and page, size and shop id for listing offline orders. Only getters are provided.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryOfflineOrderListParam {
    private String endTime;
    private String orderNoOrMemberPhone;
    private int page;
    private long shopId;
    private int size;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public String getOrderNoOrMemberPhone() {
        return orderNoOrMemberPhone;
    }

    public int getPage() {
        return page;
    }

    public long getShopId() {
        return shopId;
    }

    public int getSize() {
        return size;
    }

    public String getStartTime() {
        return startTime;
    }
}
