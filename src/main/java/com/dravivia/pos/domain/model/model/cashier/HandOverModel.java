/*
 * Collects the totals of a shift handover: amounts by payment method, figures for sale, recharge,
 * refund and times card orders with their counts, petty cash, and the sign-in time as text. Every
 * field except takeOutPaidAmount has a plain getter and setter pair, so the object is filled field
 * by field and read back as is, with no derived values.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class HandOverModel {
    /**
     * Amounts are doubles, so totals built from them can carry binary rounding (0.1 + 0.2 gives
     * 0.30000000000000004) and may need rounding before comparison.
     */
    private double balancePayAmount;
    private double cardPayAmount;
    private double cashPayAmount;
    private double mobilePayOfficialAmount;
    private double mobilePayPersonalAmount;
    /**
     * pettyCash is stored beside the sales figures but is not added into any of them here.
     */
    private double pettyCash;
    /**
     * Recharge total, preferential and paid amounts are independent fields, and nothing here
     * checks that total minus preferential equals paid; 100, 10 and 90 agree only if the source
     * sends them that way.
     */
    private double rechargeGiveAmount;
    /**
     * Counts are ints that default to 0, just as every amount defaults to 0.0 when unset.
     */
    private int rechargeOrderCount;
    private double rechargeOrderPaidAmount;
    private double rechargeOrderPreferentialAmount;
    private double rechargeOrderTotalAmount;
    private double refundOrderAmount;
    private int refundOrderCount;
    /**
     * Sale order figures follow the same pattern as the recharge ones: a count and three amounts
     * kept independent.
     */
    private int saleOrderCount;
    private double saleOrderPaidAmount;
    private double saleOrderPreferentialAmount;
    private double saleOrderTotalAmount;
    /**
     * signbillPayAmount is its own payment bucket and is not folded into cashPayAmount or
     * cardPayAmount.
     */
    private double signbillPayAmount;
    /**
     * cashRechargeAmount and cashSaleAmount sit next to cashPayAmount, and no method sums or
     * compares them.
     */
    private double cashRechargeAmount;
    private double cashSaleAmount;
    /**
     * The face and phone Alipay and WeChat amounts are separate from mobilePayAmount and from the
     * official and personal mobile amounts; none is derived from another.
     */
    private double faceAliPayAmount;
    private double faceWeChatPayAmount;
    private double mobilePayAmount;
    private double mobileRechargeAmount;
    private double mobileSaleAmount;
    private double phoneAliPayAmount;
    private double phoneWeChatPayAmount;
    private double realAcceptDaySales;
    /**
     * takeOutPaidAmount has a getter but no setter, so unlike the other fields it cannot be
     * assigned through this class's methods.
     */
    private double takeOutPaidAmount;
    /**
     * Times card figures are a count plus buy, paid and preferential amounts, again stored without
     * cross-checks.
     */
    private double timesCardBuyAmount;
    private int timesCardNumber;
    private double timesCardPaidAmount;
    private double timesCardPreferentialAmount;
    /**
     * Sign-in time is kept as a String, so no format or parsing is applied here.
     */
    private String signInTime;

    public double getBalancePayAmount() {
        return balancePayAmount;
    }

    /**
     * Setters overwrite without validation; negative, NaN or infinite amounts are stored as given.
     */
    public void setBalancePayAmount(double balancePayAmount) {
        this.balancePayAmount = balancePayAmount;
    }

    public double getCardPayAmount() {
        return cardPayAmount;
    }

    public void setCardPayAmount(double cardPayAmount) {
        this.cardPayAmount = cardPayAmount;
    }

    public double getCashPayAmount() {
        return cashPayAmount;
    }

    public void setCashPayAmount(double cashPayAmount) {
        this.cashPayAmount = cashPayAmount;
    }

    public double getMobilePayOfficialAmount() {
        return mobilePayOfficialAmount;
    }

    public void setMobilePayOfficialAmount(double mobilePayOfficialAmount) {
        this.mobilePayOfficialAmount = mobilePayOfficialAmount;
    }

    public double getMobilePayPersonalAmount() {
        return mobilePayPersonalAmount;
    }

    public void setMobilePayPersonalAmount(double mobilePayPersonalAmount) {
        this.mobilePayPersonalAmount = mobilePayPersonalAmount;
    }

    public double getPettyCash() {
        return pettyCash;
    }

    public void setPettyCash(double pettyCash) {
        this.pettyCash = pettyCash;
    }

    public double getRechargeGiveAmount() {
        return rechargeGiveAmount;
    }

    public void setRechargeGiveAmount(double rechargeGiveAmount) {
        this.rechargeGiveAmount = rechargeGiveAmount;
    }

    /**
     * rechargeOrderCount is independent of the recharge amounts, so a count of 0 with a nonzero
     * total is not rejected.
     */
    public int getRechargeOrderCount() {
        return rechargeOrderCount;
    }

    public void setRechargeOrderCount(int rechargeOrderCount) {
        this.rechargeOrderCount = rechargeOrderCount;
    }

    public double getRechargeOrderPaidAmount() {
        return rechargeOrderPaidAmount;
    }

    public void setRechargeOrderPaidAmount(double rechargeOrderPaidAmount) {
        this.rechargeOrderPaidAmount = rechargeOrderPaidAmount;
    }

    public double getRechargeOrderPreferentialAmount() {
        return rechargeOrderPreferentialAmount;
    }

    public void setRechargeOrderPreferentialAmount(double rechargeOrderPreferentialAmount) {
        this.rechargeOrderPreferentialAmount = rechargeOrderPreferentialAmount;
    }

    public double getRechargeOrderTotalAmount() {
        return rechargeOrderTotalAmount;
    }

    public void setRechargeOrderTotalAmount(double rechargeOrderTotalAmount) {
        this.rechargeOrderTotalAmount = rechargeOrderTotalAmount;
    }

    public double getRefundOrderAmount() {
        return refundOrderAmount;
    }

    public void setRefundOrderAmount(double refundOrderAmount) {
        this.refundOrderAmount = refundOrderAmount;
    }

    /**
     * refundOrderCount and refundOrderAmount are set separately; nothing ties the amount to the
     * number of refunds.
     */
    public int getRefundOrderCount() {
        return refundOrderCount;
    }

    public void setRefundOrderCount(int refundOrderCount) {
        this.refundOrderCount = refundOrderCount;
    }

    public int getSaleOrderCount() {
        return saleOrderCount;
    }

    public void setSaleOrderCount(int saleOrderCount) {
        this.saleOrderCount = saleOrderCount;
    }

    public double getSaleOrderPaidAmount() {
        return saleOrderPaidAmount;
    }

    public void setSaleOrderPaidAmount(double saleOrderPaidAmount) {
        this.saleOrderPaidAmount = saleOrderPaidAmount;
    }

    public double getSaleOrderPreferentialAmount() {
        return saleOrderPreferentialAmount;
    }

    public void setSaleOrderPreferentialAmount(double saleOrderPreferentialAmount) {
        this.saleOrderPreferentialAmount = saleOrderPreferentialAmount;
    }

    public double getSaleOrderTotalAmount() {
        return saleOrderTotalAmount;
    }

    public void setSaleOrderTotalAmount(double saleOrderTotalAmount) {
        this.saleOrderTotalAmount = saleOrderTotalAmount;
    }

    public double getSignbillPayAmount() {
        return signbillPayAmount;
    }

    public void setSignbillPayAmount(double signbillPayAmount) {
        this.signbillPayAmount = signbillPayAmount;
    }

    public double getCashRechargeAmount() {
        return cashRechargeAmount;
    }

    public void setCashRechargeAmount(double cashRechargeAmount) {
        this.cashRechargeAmount = cashRechargeAmount;
    }

    public double getCashSaleAmount() {
        return cashSaleAmount;
    }

    public void setCashSaleAmount(double cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    public double getFaceAliPayAmount() {
        return faceAliPayAmount;
    }

    public void setFaceAliPayAmount(double faceAliPayAmount) {
        this.faceAliPayAmount = faceAliPayAmount;
    }

    public double getFaceWeChatPayAmount() {
        return faceWeChatPayAmount;
    }

    public void setFaceWeChatPayAmount(double faceWeChatPayAmount) {
        this.faceWeChatPayAmount = faceWeChatPayAmount;
    }

    public double getMobilePayAmount() {
        return mobilePayAmount;
    }

    public void setMobilePayAmount(double mobilePayAmount) {
        this.mobilePayAmount = mobilePayAmount;
    }

    public double getMobileRechargeAmount() {
        return mobileRechargeAmount;
    }

    public void setMobileRechargeAmount(double mobileRechargeAmount) {
        this.mobileRechargeAmount = mobileRechargeAmount;
    }

    public double getMobileSaleAmount() {
        return mobileSaleAmount;
    }

    public void setMobileSaleAmount(double mobileSaleAmount) {
        this.mobileSaleAmount = mobileSaleAmount;
    }

    public double getPhoneAliPayAmount() {
        return phoneAliPayAmount;
    }

    public void setPhoneAliPayAmount(double phoneAliPayAmount) {
        this.phoneAliPayAmount = phoneAliPayAmount;
    }

    public double getPhoneWeChatPayAmount() {
        return phoneWeChatPayAmount;
    }

    public void setPhoneWeChatPayAmount(double phoneWeChatPayAmount) {
        this.phoneWeChatPayAmount = phoneWeChatPayAmount;
    }

    /**
     * realAcceptDaySales is a plain stored value, not computed from the sale or payment fields.
     */
    public double getRealAcceptDaySales() {
        return realAcceptDaySales;
    }

    public void setRealAcceptDaySales(double realAcceptDaySales) {
        this.realAcceptDaySales = realAcceptDaySales;
    }

    public double getTakeOutPaidAmount() {
        return takeOutPaidAmount;
    }

    public double getTimesCardBuyAmount() {
        return timesCardBuyAmount;
    }

    public void setTimesCardBuyAmount(double timesCardBuyAmount) {
        this.timesCardBuyAmount = timesCardBuyAmount;
    }

    /**
     * timesCardNumber is an int, unlike the amount fields beside it.
     */
    public int getTimesCardNumber() {
        return timesCardNumber;
    }

    public void setTimesCardNumber(int timesCardNumber) {
        this.timesCardNumber = timesCardNumber;
    }

    public double getTimesCardPaidAmount() {
        return timesCardPaidAmount;
    }

    public void setTimesCardPaidAmount(double timesCardPaidAmount) {
        this.timesCardPaidAmount = timesCardPaidAmount;
    }

    public double getTimesCardPreferentialAmount() {
        return timesCardPreferentialAmount;
    }

    public void setTimesCardPreferentialAmount(double timesCardPreferentialAmount) {
        this.timesCardPreferentialAmount = timesCardPreferentialAmount;
    }

    /**
     * Returns the text unchanged; it is null if never set.
     */
    public String getSignInTime() {
        return signInTime;
    }

    public void setSignInTime(String signInTime) {
        this.signInTime = signInTime;
    }
}
