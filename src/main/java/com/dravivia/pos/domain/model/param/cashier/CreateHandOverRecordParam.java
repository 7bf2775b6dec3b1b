/*
 * Holds a user id, shop id and machine number that only the constructor assigns; with getters
 * alone, they cannot change afterwards.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class CreateHandOverRecordParam {
    private String macNo;
    private long shopId;
    private long userId;

    public String getMacNo() {
        return macNo;
    }

    public long getShopId() {
        return shopId;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Argument order is userId, shopId, macNo.
     */
    public CreateHandOverRecordParam(long userId, long shopId, String macNo) {
        this.userId = userId;
        this.shopId = shopId;
        this.macNo = macNo;
    }
}
