/*
 * Bundles what the settlement step knows about an order: the cart lines, settle model, member
 * info, payment type, order type, industry mode, and the amounts charged, reduced, discounted,
 * received and given back. Every field has a plain getter and setter with no validation, rounding
 * or derived value, so this class never checks that the amounts agree. Object fields are stored
 * and returned by reference, so edits made after setting them stay visible through the getters.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import java.util.List;

public class MakeOrderDataParam {
    /**
     * memberRecharge and memberRechargeGiveAmount are set independently; nothing here ties the
     * amount to the flag.
     */
    private boolean memberRecharge;
    /**
     * IndustryMode, SettlePayType and OrderType are imported from presentation view packages, so
     * this class depends on those packages.
     */
    private IndustryMode industryMode;
    /**
     * Holds the caller's list of cart models itself, not a copy.
     */
    private List<CashierCommodityModel> orderDetails;
    /**
     * reduceAmount, discountAmount and molingAmount are kept as separate doubles; no combined
     * deduction is computed here.
     */
    private double reduceAmount;
    private SettlePayType settleType;
    private double actualReceivedAmount;
    private String bankName;
    private double discountAmount;
    /**
     * memberInfoModel stays null until set, so readers must handle its absence.
     */
    private MemberInfoModel memberInfoModel;
    private double memberRechargeGiveAmount;
    private double molingAmount;
    /**
     * orderOrignalTotalAmount sits beside shouldReceivedAmount, actualReceivedAmount and
     * zhaolingAmount, and this class computes none of them from the others.
     */
    private double orderOrignalTotalAmount;
    private OrderType orderType;
    private SettleModel settleModel;
    private double shouldReceivedAmount;
    private double zhaolingAmount;

    public boolean isMemberRecharge() {
        return memberRecharge;
    }

    public void setMemberRecharge(boolean memberRecharge) {
        this.memberRecharge = memberRecharge;
    }

    public IndustryMode getIndustryMode() {
        return industryMode;
    }

    public void setIndustryMode(IndustryMode industryMode) {
        this.industryMode = industryMode;
    }

    public List<CashierCommodityModel> getOrderDetails() {
        return orderDetails;
    }

    /**
     * Replaces the stored reference; passing null clears it, and getOrderDetails then returns
     * null.
     */
    public void setOrderDetails(List<CashierCommodityModel> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public double getReduceAmount() {
        return reduceAmount;
    }

    public void setReduceAmount(double reduceAmount) {
        this.reduceAmount = reduceAmount;
    }

    public SettlePayType getSettleType() {
        return settleType;
    }

    public void setSettleType(SettlePayType settleType) {
        this.settleType = settleType;
    }

    public double getActualReceivedAmount() {
        return actualReceivedAmount;
    }

    public void setActualReceivedAmount(double actualReceivedAmount) {
        this.actualReceivedAmount = actualReceivedAmount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public MemberInfoModel getMemberInfoModel() {
        return memberInfoModel;
    }

    public void setMemberInfoModel(MemberInfoModel memberInfoModel) {
        this.memberInfoModel = memberInfoModel;
    }

    public double getMemberRechargeGiveAmount() {
        return memberRechargeGiveAmount;
    }

    public void setMemberRechargeGiveAmount(double memberRechargeGiveAmount) {
        this.memberRechargeGiveAmount = memberRechargeGiveAmount;
    }

    public double getMolingAmount() {
        return molingAmount;
    }

    public void setMolingAmount(double molingAmount) {
        this.molingAmount = molingAmount;
    }

    public double getOrderOrignalTotalAmount() {
        return orderOrignalTotalAmount;
    }

    public void setOrderOrignalTotalAmount(double orderOrignalTotalAmount) {
        this.orderOrignalTotalAmount = orderOrignalTotalAmount;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public SettleModel getSettleModel() {
        return settleModel;
    }

    public void setSettleModel(SettleModel settleModel) {
        this.settleModel = settleModel;
    }

    public double getShouldReceivedAmount() {
        return shouldReceivedAmount;
    }

    public void setShouldReceivedAmount(double shouldReceivedAmount) {
        this.shouldReceivedAmount = shouldReceivedAmount;
    }

    public double getZhaolingAmount() {
        return zhaolingAmount;
    }

    public void setZhaolingAmount(double zhaolingAmount) {
        this.zhaolingAmount = zhaolingAmount;
    }
}
