/*
 * Holds read-only recharge totals: member and recharge counts as ints and the amount as a double.
 */
package com.dravivia.pos.domain.model.model.member;

/**
 * 会员充值统计：充值人数、充值笔数、充值金额
 */
public class MemberRechargeStatisticsModel {
    private int memberCount;
    private int rechargeCount;
    private double rechargeAmount;

    public int getMemberCount() {
        return memberCount;
    }

    public int getRechargeCount() {
        return rechargeCount;
    }

    public double getRechargeAmount() {
        return rechargeAmount;
    }
}
