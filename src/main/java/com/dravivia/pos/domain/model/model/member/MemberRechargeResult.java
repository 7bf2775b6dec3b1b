/*
 * Write-only record of a member recharge: member and shop ids, the recharged amount and the amount
 * given, each set through a setter with no getter here.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberRechargeResult {
    /**
     * A double separate from rechargeAmount; the class does not add the two together.
     */
    private double giveAmount;
    private long memberId;
    private double rechargeAmount;
    private long shopId;

    public void setGiveAmount(double giveAmount) {
        this.giveAmount = giveAmount;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setRechargeAmount(double rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
