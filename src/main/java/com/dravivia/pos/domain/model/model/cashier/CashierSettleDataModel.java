/*
 * Serializable holder for the totals of one cashier settlement: amounts before and after discount,
 * the whole-order discount, points deduction, rounding-off and member reductions, the amount due,
 * the member login flag and member data, and a recharge bonus amount. It does no arithmetic;
 * whatever fills it must keep the amounts consistent with each other, since settleOrderAmount is
 * stored as given and never derived from the other fields. All amounts are plain doubles, so sums
 * of them can carry binary rounding error.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

/**
 * 收银结算数据对象
 */
public class CashierSettleDataModel implements Serializable{
    /**
     * Exposed through isMemberLogin and setMemberLogin, without the "is" doubled.
     */
    private boolean isMemberLogin; // 是否会员登录
    private double beforeDiscountToatalAmount; // 未折扣用的总金额
    private double afterDiscountToatalAmount; // 折扣后的总金额
    private double discountAmount; // 整单优惠金额
    private double deductionPointAmount; //积分抵扣
    /**
     * Stored as set; nothing here subtracts the discount, points, rounding-off or reduced amounts
     * from the totals to obtain it.
     */
    private double settleOrderAmount; // 实际应收金额 == 待结算订单
    private double mMolingAmount; // 抹零金额
    private double mReduceAmount; // 已减掉的金额（会员购买商品的优惠金额）
    private MemberInfoModel mMemberInfoModel; // 会员登录结果数据对象

    private double memberRechrageGiveAmount; // 给会员充值多少金额送多少金额


    /**
     * A new object has every amount at 0.0, isMemberLogin false and no member model.
     */
    public CashierSettleDataModel() {
    }

    public double getBeforeDiscountToatalAmount() {
        return beforeDiscountToatalAmount;
    }

    public void setBeforeDiscountToatalAmount(double beforeDiscountToatalAmount) {
        this.beforeDiscountToatalAmount = beforeDiscountToatalAmount;
    }

    public double getAfterDiscountToatalAmount() {
        return afterDiscountToatalAmount;
    }

    public void setAfterDiscountToatalAmount(double afterDiscountToatalAmount) {
        this.afterDiscountToatalAmount = afterDiscountToatalAmount;
    }

    /**
     * 获取积分抵扣金额，即减免的金额
     */
    public double getDeductionPointAmount() {
        return deductionPointAmount;
    }

    /**
     * set 积分抵扣
     */
    public void setDeductionPointAmount(double deductionPointAmount) {
        this.deductionPointAmount = deductionPointAmount;
    }

    public double getSettleOrderAmount() {
        return settleOrderAmount;
    }

    public void setSettleOrderAmount(double settleOrderAmount) {
        this.settleOrderAmount = settleOrderAmount;
    }

    public boolean isMemberLogin() {
        return isMemberLogin;
    }

    public void setMemberLogin(boolean memberLogin) {
        isMemberLogin = memberLogin;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * The accessors for the two m-prefixed amounts keep the prefix, as getmMolingAmount and
     * setmMolingAmount, unlike the member model accessors.
     */
    public double getmMolingAmount() {
        return mMolingAmount;
    }

    public void setmMolingAmount(double molingAmount) {
        this.mMolingAmount = molingAmount;
    }

    public double getmReduceAmount() {
        return mReduceAmount;
    }

    public void setmReduceAmount(double reduceAmount) {
        this.mReduceAmount = reduceAmount;
    }

    /**
     * Unlike the amount accessors, these drop the m prefix, and the value may be null when no
     * member is set.
     */
    public MemberInfoModel getMemberInfoModel() {
        return mMemberInfoModel;
    }

    public void setMemberInfoModel(MemberInfoModel memberInfoModel) {
        this.mMemberInfoModel = memberInfoModel;
    }

    /**
     * 获取给会员充值赠送的金额
     */
    public double getMemberRechrageGiveAmount() {
        return memberRechrageGiveAmount;
    }

    /**
     * 给会员充值赠送的金额
     */
    public void setMemberRechrageGiveAmount(double memberRechrageGiveAmount) {
        this.memberRechrageGiveAmount = memberRechrageGiveAmount;
    }

    /**
     * Prints every field, including the member model through its own toString, and shows "null"
     * when no member is set.
     */
    @Override
    public String toString() {
        return "CashierSettleDataModel{" +
                "isMemberLogin=" + isMemberLogin +
                ", beforeDiscountToatalAmount=" + beforeDiscountToatalAmount +
                ", afterDiscountToatalAmount=" + afterDiscountToatalAmount +
                ", discountAmount=" + discountAmount +
                ", deductionPointAmount=" + deductionPointAmount +
                ", settleOrderAmount=" + settleOrderAmount +
                ", mMolingAmount=" + mMolingAmount +
                ", mReduceAmount=" + mReduceAmount +
                ", mMemberInfoModel=" + mMemberInfoModel +
                ", memberRechrageGiveAmount=" + memberRechrageGiveAmount +
                '}';
    }
}
