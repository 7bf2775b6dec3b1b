/*
 * Carries one charge record entry: order and paid amounts, order time as text, a numeric order
 * type with a separate type label, and the shop's id and name, all filled only through setters.
 */
package com.dravivia.pos.domain.model.model.account;

public class PlatformChargeRecordDetailEntity {
    private double orderAmount;
    private String orderTime;
    /**
     * orderType and typeName are set independently, so nothing here keeps the code and its label
     * in step.
     */
    private int orderType;
    private double payAmount;
    private long shopId;
    private String shopName;
    private String typeName;

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
