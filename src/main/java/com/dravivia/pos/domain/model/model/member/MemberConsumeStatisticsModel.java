/*
 * Holds read-only stored-value consumption totals: member and order counts as ints and the amount
 * as a double.
 */
package com.dravivia.pos.domain.model.model.member;

/**
 * 会员储值消费统计：消费人数、消费笔数、消费金额
 */
public class MemberConsumeStatisticsModel {
    private int memberCount;
    private int consumeCount;
    private double consumeAmount;

    public int getMemberCount() {
        return memberCount;
    }

    public int getConsumeCount() {
        return consumeCount;
    }

    public double getConsumeAmount() {
        return consumeAmount;
    }
}
