/*
 * Carries the same user id, shop id and machine number as CreateHandOverRecordParam, but fills
 * them through setters, so unset fields stay 0 or null.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class HandOverLogOutParam {
    private String macNo;
    private long shopId;
    private long userId;

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
