/*
 * Gathers hqId, order id, an order type string, shop id and sn for a pay-code query, plus a flag
 * for another pay channel. All the ids are primitive longs that default to 0, and otherPayChannel
 * defaults to false.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryPhonePayWtPayCodeParm {
    private long hqId;
    private long orderId;
    /**
     * Unlike the int order type in QueryOrderParam, this order type is a String.
     */
    private String orderType;
    private long shopId;
    private String sn;
    private boolean otherPayChannel;

    public long getHqId() {
        return hqId;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isOtherPayChannel() {
        return otherPayChannel;
    }

    public void setOtherPayChannel(boolean otherPayChannel) {
        this.otherPayChannel = otherPayChannel;
    }
}
