/*
 * Settlement snapshot pushed from the cashier and parsed with Gson by BillReceiver. It carries the
 * pay method, amounts, member info and collection-code image URLs, and has no logic of its own.
 */
package com.dravivia.common.android.common.model;

/**
 * 推送到客显屏的结算信息；payType 为支付方式码（1 现金、2 扫码、3 储值、4 刷卡、9 刷脸），
 * mobilePayType 与码牌图片地址用于扫码支付时在客显屏显示收款码
 */
public class CashierSettleModel {

    /**
     * Pay method code as listed above. Gson accepts any int, so codes not in that list pass
     * through unchanged.
     */
    private int payType;
    private String memberPhone;
    private double point;
    /**
     * All amounts are copied from the JSON as sent. Nothing here derives one from another, such as
     * change from collection and totalAmount.
     */
    private double collection;
    private double change;
    private double totalAmount;
    private double paidAmount;
    private double preferential;
    /**
     * Channel code for mobile pay; its values are not defined in this class.
     */
    private int mobilePayType;
    /**
     * These image URLs may be null when the sender omits them. With Gson, missing keys keep Java
     * defaults: null, 0 and false.
     */
    private String wtPayCodeImageUrl;
    private String merchantWechatPayCodeImageUrl;
    private String merchantAliPayCodeImageUrl;
    /**
     * Flag sent by the cashier; it is false when the key is missing.
     */
    private boolean adShowSettleView;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public double getCollection() {
        return collection;
    }

    public void setCollection(double collection) {
        this.collection = collection;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getPreferential() {
        return preferential;
    }

    public void setPreferential(double preferential) {
        this.preferential = preferential;
    }

    public int getMobilePayType() {
        return mobilePayType;
    }

    public void setMobilePayType(int mobilePayType) {
        this.mobilePayType = mobilePayType;
    }

    public String getWtPayCodeImageUrl() {
        return wtPayCodeImageUrl;
    }

    public void setWtPayCodeImageUrl(String wtPayCodeImageUrl) {
        this.wtPayCodeImageUrl = wtPayCodeImageUrl;
    }

    public String getMerchantWechatPayCodeImageUrl() {
        return merchantWechatPayCodeImageUrl;
    }

    public void setMerchantWechatPayCodeImageUrl(String merchantWechatPayCodeImageUrl) {
        this.merchantWechatPayCodeImageUrl = merchantWechatPayCodeImageUrl;
    }

    public String getMerchantAliPayCodeImageUrl() {
        return merchantAliPayCodeImageUrl;
    }

    public void setMerchantAliPayCodeImageUrl(String merchantAliPayCodeImageUrl) {
        this.merchantAliPayCodeImageUrl = merchantAliPayCodeImageUrl;
    }

    public boolean isAdShowSettleView() {
        return adShowSettleView;
    }

    public void setAdShowSettleView(boolean adShowSettleView) {
        this.adShowSettleView = adShowSettleView;
    }
}
