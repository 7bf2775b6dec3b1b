/*
 * Read-only set of shift figures: recharge totals, payments split by channel, order, refund and
 * times-card counts and amounts, petty cash and sign-in time. It has only getters and holds no
 * logic, so no total is checked against its parts here.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class QueryHandOverInfoModel {
    private double rechargeAmount;
    private double cashPayAmount;
    private double mobilePayAmount;
    private double orderPaidAmount;
    /**
     * rechargeCaseAmount, rechargePhoneAmount and rechargeTotalAmount are stored separately;
     * nothing here ensures the total equals the parts.
     */
    private double rechargeCaseAmount;
    private double rechargePhoneAmount;
    private double rechargeTotalAmount;
    /**
     * Sign-in time stays text and is never parsed here.
     */
    private String signInTime;
    private double balancePayAmount;
    private double cardPayAmount;
    private double creditPayAmount;
    private double givenBalance;
    private double officialAmount;
    /**
     * Counts such as orderCount, rechargeCount, refundCount and timesCardCount are ints, while
     * every amount is a double.
     */
    private int orderCount;
    private double orderTotalAmount;
    private double personalAmount;
    private double pettyCash;
    private int rechargeCount;
    /**
     * refundAmount is a stored figure; whether other totals include or exclude it is not decided
     * in this class.
     */
    private double refundAmount;
    private int refundCount;
    private double salesPreferential;
    /**
     * faceAliPayAmount, facePayAmount, phoneAliPayAmount and phoneWeChatPayAmount are separate
     * channel figures with no enforced relation to mobilePayAmount.
     */
    private double faceAliPayAmount;
    private double facePayAmount;
    private double phoneAliPayAmount;
    private double phoneWeChatPayAmount;
    private double saleTimesAmount;
    private int timesCardCount;
    /**
     * timesPayAmount, timesPreAmount and saleTimesAmount are independent doubles, read as given.
     */
    private double timesPayAmount;
    private double timesPreAmount;

    public double getRechargeAmount() {
        return rechargeAmount;
    }

    public double getCashPayAmount() {
        return cashPayAmount;
    }

    public double getMobilePayAmount() {
        return mobilePayAmount;
    }

    public double getOrderPaidAmount() {
        return orderPaidAmount;
    }

    public double getRechargeCaseAmount() {
        return rechargeCaseAmount;
    }

    public double getRechargePhoneAmount() {
        return rechargePhoneAmount;
    }

    public double getRechargeTotalAmount() {
        return rechargeTotalAmount;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public double getBalancePayAmount() {
        return balancePayAmount;
    }

    public double getCardPayAmount() {
        return cardPayAmount;
    }

    public double getCreditPayAmount() {
        return creditPayAmount;
    }

    public double getGivenBalance() {
        return givenBalance;
    }

    public double getOfficialAmount() {
        return officialAmount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public double getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public double getPersonalAmount() {
        return personalAmount;
    }

    public double getPettyCash() {
        return pettyCash;
    }

    public int getRechargeCount() {
        return rechargeCount;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getRefundCount() {
        return refundCount;
    }

    public double getSalesPreferential() {
        return salesPreferential;
    }

    public double getFaceAliPayAmount() {
        return faceAliPayAmount;
    }

    public double getFacePayAmount() {
        return facePayAmount;
    }

    public double getPhoneAliPayAmount() {
        return phoneAliPayAmount;
    }

    public double getPhoneWeChatPayAmount() {
        return phoneWeChatPayAmount;
    }

    public double getSaleTimesAmount() {
        return saleTimesAmount;
    }

    public int getTimesCardCount() {
        return timesCardCount;
    }

    public double getTimesPayAmount() {
        return timesPayAmount;
    }

    public double getTimesPreAmount() {
        return timesPreAmount;
    }
}
