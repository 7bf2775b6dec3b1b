/*
 * Holds three read-only totals; with no setters or constructor, each stays 0 unless assigned
 * reflectively.
 */
package com.dravivia.pos.domain.model.model.member;

/**
 * 会员统计：会员总数、储值余额合计、积分合计
 */
public class MemberStatisticModel {
    private int memberCount;
    private double totalBalance;
    private long totalPoint;

    public int getMemberCount() {
        return memberCount;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public long getTotalPoint() {
        return totalPoint;
    }
}
