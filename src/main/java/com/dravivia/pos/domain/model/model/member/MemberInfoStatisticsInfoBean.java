/*
 * Read-only member statistics: an amount as a double, a count as an int, and integral and recharge
 * kept as Strings without numeric parsing.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberInfoStatisticsInfoBean {
    private double amount;
    private int count;
    private String integral;
    private String recharge;

    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public String getIntegral() {
        return integral;
    }

    public String getRecharge() {
        return recharge;
    }
}
