/*
 * Carries a reserve amount as a double with macNo, shop id and user id; the shop and user ids are
 * write-only here.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class SubmitReserveAmountParam {
    private double amount;
    private String macNo;
    private long shopId;
    private long userId;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
