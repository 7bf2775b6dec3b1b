/*
 * Bundles what a settlement carries: payment way and code, settle data, order type and lines,
 * waiter, desk, member and card, refund details and extra data. It is a plain Serializable holder
 * with a getter and setter per field and no logic. Java serialization writes every non-transient
 * field, so each referenced object, including every list element, must itself be serializable, or
 * writing throws NotSerializableException.
 */
package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import java.io.Serializable;
import java.util.List;

public class SettleModel implements Serializable {
    /**
     * payWay is an int code read as given.
     */
    private int payWay;
    private CashierSettleDataModel cashierSettleDataModel;
    private OrderType orderType;
    /**
     * Boxed Boolean, so it has three states; null means unset, and unboxing it would throw.
     */
    private Boolean takeOutOrder;
    private List<CashierCommodityModel> orderDetails;
    private WaiterModel waiterModel;
    private String cardNumber;
    private DeskModel deskModel;
    /**
     * orderRefundMemberPhone, orignalOrderNo and originalRefund are independent fields; nothing
     * here requires them to be set together.
     */
    private String orderRefundMemberPhone;
    private String orignalOrderNo;
    /**
     * sendAmount and paySoft are boxed and stay null until set, unlike originalAmount, which
     * defaults to 0.
     */
    private Double sendAmount;
    private String mobilePayCode;
    private double originalAmount;
    private Integer paySoft;
    private SettleExtraDataModel extraData;
    private IndustryMode industryMode;
    /**
     * memberId defaults to 0 when no member is set.
     */
    private long memberId;
    private boolean originalRefund;

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public CashierSettleDataModel getCashierSettleDataModel() {
        return cashierSettleDataModel;
    }

    public void setCashierSettleDataModel(CashierSettleDataModel cashierSettleDataModel) {
        this.cashierSettleDataModel = cashierSettleDataModel;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public Boolean getTakeOutOrder() {
        return takeOutOrder;
    }

    public void setTakeOutOrder(Boolean takeOutOrder) {
        this.takeOutOrder = takeOutOrder;
    }

    public List<CashierCommodityModel> getOrderDetails() {
        return orderDetails;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through this model.
     */
    public void setOrderDetails(List<CashierCommodityModel> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public WaiterModel getWaiterModel() {
        return waiterModel;
    }

    public void setWaiterModel(WaiterModel waiterModel) {
        this.waiterModel = waiterModel;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public DeskModel getDeskModel() {
        return deskModel;
    }

    public void setDeskModel(DeskModel deskModel) {
        this.deskModel = deskModel;
    }

    public String getOrderRefundMemberPhone() {
        return orderRefundMemberPhone;
    }

    public void setOrderRefundMemberPhone(String orderRefundMemberPhone) {
        this.orderRefundMemberPhone = orderRefundMemberPhone;
    }

    public String getOrignalOrderNo() {
        return orignalOrderNo;
    }

    public void setOrignalOrderNo(String orignalOrderNo) {
        this.orignalOrderNo = orignalOrderNo;
    }

    public Double getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(Double sendAmount) {
        this.sendAmount = sendAmount;
    }

    public String getMobilePayCode() {
        return mobilePayCode;
    }

    public void setMobilePayCode(String mobilePayCode) {
        this.mobilePayCode = mobilePayCode;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public Integer getPaySoft() {
        return paySoft;
    }

    public void setPaySoft(Integer paySoft) {
        this.paySoft = paySoft;
    }

    public SettleExtraDataModel getExtraData() {
        return extraData;
    }

    public void setExtraData(SettleExtraDataModel extraData) {
        this.extraData = extraData;
    }

    public IndustryMode getIndustryMode() {
        return industryMode;
    }

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    /**
     * The boolean accessor uses a get prefix rather than is.
     */
    public boolean getOriginalRefund() {
        return originalRefund;
    }

    public void setOriginalRefund(boolean originalRefund) {
        this.originalRefund = originalRefund;
    }
}
