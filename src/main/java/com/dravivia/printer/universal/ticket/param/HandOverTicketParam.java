/*
 * Holds the figures for one shift handover ticket: start and handover times, order counts and
 * totals, takings split by payment channel, recharge and times-card figures, and a closing thanks
 * text, plus the inherited print settings. Every value is a string stored exactly as supplied. The
 * caller therefore fixes formatting, currency and decimals, and nothing here sums or cross-checks
 * the figures. Unset fields stay null, and toString shows them as 'null'.
 */
package com.dravivia.printer.universal.ticket.param;

/**
 * 交接班小票打印参数
 */
public class HandOverTicketParam extends BaseTicketParam {

    /**
     * Payment-channel amounts each hold their own text; none is derived from another in this
     * class.
     */
    private String cardPayAmount;
    private String cashPayAmount;
    private String cashSaleAmount;
    /**
     * Both times are strings, so their display format is whatever the caller chose.
     */
    private String goToWorkTime;
    private String handOverTime;
    /**
     * mobilePayAmount sits beside its Official and Personal fields, but nothing here ties the
     * three together.
     */
    private String mobilePayAmount;
    private String mobilePayOfficialAmount;
    private String mobilePayPersonalAmount;
    private String mobileSaleAmount;
    /**
     * orderNumber and orderTotalAmount have counterparts in returnOrderNumber and
     * returnOrderTotalAmount; the two pairs are set independently.
     */
    private String orderNumber;
    private String orderTotalAmount;
    /**
     * A separate field from DeskMakeOrderTicketParam's field of the same name; the classes share
     * nothing.
     */
    private String preferentialAmount;
    private String realReceiveAmount;
    /**
     * The recharge group runs from rechargeAmount to rechargePreferentialAmount, and
     * rechargeTotalAmount is not computed from the others here.
     */
    private String rechargeAmount;
    private String rechargeCaseAmount;
    /**
     * rechargeCount is a string too, so the count may arrive already formatted.
     */
    private String rechargeCount;
    private String rechargeGiveAmount;
    private String rechargePhoneAmount;
    private String rechargePreferentialAmount;
    private String rechargeTotalAmount;
    /**
     * reserveAmount stands alone; nothing in this class relates it to the cash fields.
     */
    private String reserveAmount;
    private String returnOrderNumber;
    private String returnOrderTotalAmount;
    private String signBillPayAmount;
    private String storedValuePayAmount;
    /**
     * The face and phone variants for each wallet are separate fields, and mobilePayAmount is not
     * recomputed from them.
     */
    private String faceAliPayAmount;
    private String faceWeChatPayAmount;
    private String phoneAliPayAmount;
    private String phoneWeChatPayAmount;
    private String takeOutPaidAmount;
    /**
     * In the times-card group, timesCardNumber is plain text like the amounts beside it.
     */
    private String timesCardBuyAmount;
    private String timesCardNumber;
    private String timesCardPaidAmount;
    private String timesCardPreferentialAmount;
    /**
     * Free text, null until set.
     */
    private String thanksText;

    public String getCardPayAmount() {
        return cardPayAmount;
    }

    /**
     * Stores the value with no trimming or validation, as every setter in this class does.
     */
    public void setCardPayAmount(String cardPayAmount) {
        this.cardPayAmount = cardPayAmount;
    }

    public String getCashPayAmount() {
        return cashPayAmount;
    }

    public void setCashPayAmount(String cashPayAmount) {
        this.cashPayAmount = cashPayAmount;
    }

    public String getCashSaleAmount() {
        return cashSaleAmount;
    }

    public void setCashSaleAmount(String cashSaleAmount) {
        this.cashSaleAmount = cashSaleAmount;
    }

    public String getGoToWorkTime() {
        return goToWorkTime;
    }

    public void setGoToWorkTime(String goToWorkTime) {
        this.goToWorkTime = goToWorkTime;
    }

    public String getHandOverTime() {
        return handOverTime;
    }

    public void setHandOverTime(String handOverTime) {
        this.handOverTime = handOverTime;
    }

    public String getMobilePayAmount() {
        return mobilePayAmount;
    }

    public void setMobilePayAmount(String mobilePayAmount) {
        this.mobilePayAmount = mobilePayAmount;
    }

    public String getMobilePayOfficialAmount() {
        return mobilePayOfficialAmount;
    }

    public void setMobilePayOfficialAmount(String mobilePayOfficialAmount) {
        this.mobilePayOfficialAmount = mobilePayOfficialAmount;
    }

    public String getMobilePayPersonalAmount() {
        return mobilePayPersonalAmount;
    }

    public void setMobilePayPersonalAmount(String mobilePayPersonalAmount) {
        this.mobilePayPersonalAmount = mobilePayPersonalAmount;
    }

    public String getMobileSaleAmount() {
        return mobileSaleAmount;
    }

    public void setMobileSaleAmount(String mobileSaleAmount) {
        this.mobileSaleAmount = mobileSaleAmount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getOrderTotalAmount() {
        return orderTotalAmount;
    }

    public void setOrderTotalAmount(String orderTotalAmount) {
        this.orderTotalAmount = orderTotalAmount;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(String preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getRealReceiveAmount() {
        return realReceiveAmount;
    }

    public void setRealReceiveAmount(String realReceiveAmount) {
        this.realReceiveAmount = realReceiveAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public String getRechargeCaseAmount() {
        return rechargeCaseAmount;
    }

    public void setRechargeCaseAmount(String rechargeCaseAmount) {
        this.rechargeCaseAmount = rechargeCaseAmount;
    }

    public String getRechargeCount() {
        return rechargeCount;
    }

    public void setRechargeCount(String rechargeCount) {
        this.rechargeCount = rechargeCount;
    }

    public String getRechargeGiveAmount() {
        return rechargeGiveAmount;
    }

    public void setRechargeGiveAmount(String rechargeGiveAmount) {
        this.rechargeGiveAmount = rechargeGiveAmount;
    }

    public String getRechargePhoneAmount() {
        return rechargePhoneAmount;
    }

    public void setRechargePhoneAmount(String rechargePhoneAmount) {
        this.rechargePhoneAmount = rechargePhoneAmount;
    }

    public String getRechargePreferentialAmount() {
        return rechargePreferentialAmount;
    }

    public void setRechargePreferentialAmount(String rechargePreferentialAmount) {
        this.rechargePreferentialAmount = rechargePreferentialAmount;
    }

    public String getRechargeTotalAmount() {
        return rechargeTotalAmount;
    }

    public void setRechargeTotalAmount(String rechargeTotalAmount) {
        this.rechargeTotalAmount = rechargeTotalAmount;
    }

    public String getReserveAmount() {
        return reserveAmount;
    }

    public void setReserveAmount(String reserveAmount) {
        this.reserveAmount = reserveAmount;
    }

    public String getReturnOrderNumber() {
        return returnOrderNumber;
    }

    public void setReturnOrderNumber(String returnOrderNumber) {
        this.returnOrderNumber = returnOrderNumber;
    }

    public String getReturnOrderTotalAmount() {
        return returnOrderTotalAmount;
    }

    public void setReturnOrderTotalAmount(String returnOrderTotalAmount) {
        this.returnOrderTotalAmount = returnOrderTotalAmount;
    }

    public String getSignBillPayAmount() {
        return signBillPayAmount;
    }

    public void setSignBillPayAmount(String signBillPayAmount) {
        this.signBillPayAmount = signBillPayAmount;
    }

    public String getStoredValuePayAmount() {
        return storedValuePayAmount;
    }

    public void setStoredValuePayAmount(String storedValuePayAmount) {
        this.storedValuePayAmount = storedValuePayAmount;
    }

    public String getFaceAliPayAmount() {
        return faceAliPayAmount;
    }

    public void setFaceAliPayAmount(String faceAliPayAmount) {
        this.faceAliPayAmount = faceAliPayAmount;
    }

    public String getFaceWeChatPayAmount() {
        return faceWeChatPayAmount;
    }

    public void setFaceWeChatPayAmount(String faceWeChatPayAmount) {
        this.faceWeChatPayAmount = faceWeChatPayAmount;
    }

    public String getPhoneAliPayAmount() {
        return phoneAliPayAmount;
    }

    public void setPhoneAliPayAmount(String phoneAliPayAmount) {
        this.phoneAliPayAmount = phoneAliPayAmount;
    }

    public String getPhoneWeChatPayAmount() {
        return phoneWeChatPayAmount;
    }

    public void setPhoneWeChatPayAmount(String phoneWeChatPayAmount) {
        this.phoneWeChatPayAmount = phoneWeChatPayAmount;
    }

    public String getTakeOutPaidAmount() {
        return takeOutPaidAmount;
    }

    public void setTakeOutPaidAmount(String takeOutPaidAmount) {
        this.takeOutPaidAmount = takeOutPaidAmount;
    }

    public String getTimesCardBuyAmount() {
        return timesCardBuyAmount;
    }

    public void setTimesCardBuyAmount(String timesCardBuyAmount) {
        this.timesCardBuyAmount = timesCardBuyAmount;
    }

    public String getTimesCardNumber() {
        return timesCardNumber;
    }

    public void setTimesCardNumber(String timesCardNumber) {
        this.timesCardNumber = timesCardNumber;
    }

    public String getTimesCardPaidAmount() {
        return timesCardPaidAmount;
    }

    public void setTimesCardPaidAmount(String timesCardPaidAmount) {
        this.timesCardPaidAmount = timesCardPaidAmount;
    }

    public String getTimesCardPreferentialAmount() {
        return timesCardPreferentialAmount;
    }

    public void setTimesCardPreferentialAmount(String timesCardPreferentialAmount) {
        this.timesCardPreferentialAmount = timesCardPreferentialAmount;
    }

    public String getThanksText() {
        return thanksText;
    }

    public void setThanksText(String thanksText) {
        this.thanksText = thanksText;
    }

    @Override
    public String toString() {
        // Lists all 35 fields in declaration order, with strings in single quotes, so a whole
        // handover can be logged at once.
        return "HandOverTicketParam{" +
                "cardPayAmount='" + cardPayAmount + '\'' +
                ", cashPayAmount='" + cashPayAmount + '\'' +
                ", cashSaleAmount='" + cashSaleAmount + '\'' +
                ", goToWorkTime='" + goToWorkTime + '\'' +
                ", handOverTime='" + handOverTime + '\'' +
                ", mobilePayAmount='" + mobilePayAmount + '\'' +
                ", mobilePayOfficialAmount='" + mobilePayOfficialAmount + '\'' +
                ", mobilePayPersonalAmount='" + mobilePayPersonalAmount + '\'' +
                ", mobileSaleAmount='" + mobileSaleAmount + '\'' +
                ", orderNumber='" + orderNumber + '\'' +
                ", orderTotalAmount='" + orderTotalAmount + '\'' +
                ", preferentialAmount='" + preferentialAmount + '\'' +
                ", realReceiveAmount='" + realReceiveAmount + '\'' +
                ", rechargeAmount='" + rechargeAmount + '\'' +
                ", rechargeCaseAmount='" + rechargeCaseAmount + '\'' +
                ", rechargeCount='" + rechargeCount + '\'' +
                ", rechargeGiveAmount='" + rechargeGiveAmount + '\'' +
                ", rechargePhoneAmount='" + rechargePhoneAmount + '\'' +
                ", rechargePreferentialAmount='" + rechargePreferentialAmount + '\'' +
                ", rechargeTotalAmount='" + rechargeTotalAmount + '\'' +
                ", reserveAmount='" + reserveAmount + '\'' +
                ", returnOrderNumber='" + returnOrderNumber + '\'' +
                ", returnOrderTotalAmount='" + returnOrderTotalAmount + '\'' +
                ", signBillPayAmount='" + signBillPayAmount + '\'' +
                ", storedValuePayAmount='" + storedValuePayAmount + '\'' +
                ", faceAliPayAmount='" + faceAliPayAmount + '\'' +
                ", faceWeChatPayAmount='" + faceWeChatPayAmount + '\'' +
                ", phoneAliPayAmount='" + phoneAliPayAmount + '\'' +
                ", phoneWeChatPayAmount='" + phoneWeChatPayAmount + '\'' +
                ", takeOutPaidAmount='" + takeOutPaidAmount + '\'' +
                ", timesCardBuyAmount='" + timesCardBuyAmount + '\'' +
                ", timesCardNumber='" + timesCardNumber + '\'' +
                ", timesCardPaidAmount='" + timesCardPaidAmount + '\'' +
                ", timesCardPreferentialAmount='" + timesCardPreferentialAmount + '\'' +
                ", thanksText='" + thanksText + '\'' +
                '}';
    }
}
