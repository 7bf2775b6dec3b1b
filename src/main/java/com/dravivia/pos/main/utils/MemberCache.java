/*
 * Keeps the member chosen for the current sale in one process-wide instance, together with point
 * and deduction values. Setting, updating or clearing the member posts a CashierCommodityBillEvent
 * on the default EventBus. Many getters read straight through to the held MemberInfoModel, and
 * clearMember also resets the times-card state in TimesCardManager.
 */
package com.dravivia.pos.main.utils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.TimesCardManager;

import de.greenrobot.event.EventBus;

/**
 * @description 当前营业中所选会员信息（缓存）
 */

public class MemberCache {
    /**
     * Created lazily by getInstance under a double-checked lock; every caller shares this object
     * and its state.
     */
    private static MemberCache instance;
    //会员
    private MemberInfoModel memberInfo;
    //会员营销折扣内容-最低消费
    private double minCost;
    //会员营销折扣内容-积分抵扣开关
    private Boolean onOffButton;
    private String spentPoint;
    private String pointGet;
    //会员营销折扣内容-当前积分
    private String surplusPoint;
    //是否已登录
    private boolean isLogin;
    private double deductionPointValue;
    private double deductionPointAmount;

    /**
     * Starts with an empty MemberInfoModel so the delegating getters have an object to read before
     * any member is set.
     */
    private MemberCache() {
        this.memberInfo = new MemberInfoModel();
    }

    public static MemberCache getInstance() {
        if (instance == null) {
            synchronized (MemberCache.class) {
                if (instance == null) {
                    instance = new MemberCache();
                }
            }
        }
        return instance;
    }


    public void setMemberAndPostEvent(MemberInfoModel memberInfo) {
        // Null input is ignored; otherwise the member is stored and event code 4 is posted, while
        // updateMemberAndPostEvent posts code 10 for the same change.
        if (null == memberInfo) return;
        setMember(memberInfo);
        EventBus.getDefault().post(new CashierCommodityBillEvent(4));

        Logger.d("会员信息 ### " + this.toString());
    }

    public void updateMemberAndPostEvent(MemberInfoModel memberInfo) {
        if (null == memberInfo) return;
        setMember(memberInfo);
        EventBus.getDefault().post(new CashierCommodityBillEvent(10));

        Logger.d("会员信息 ### " + this.toString());
    }

    public void clearMember() {
        this.memberInfo = new MemberInfoModel();
        this.minCost = 0;
        this.onOffButton = false;
        this.spentPoint = null;
        this.pointGet = null;
        this.surplusPoint = null;
        this.isLogin = false;
        this.deductionPointValue = 0;
        this.deductionPointAmount = 0;
        // Times-card state is cleared along with the member, and the event is posted only while
        // SessionManager reports an active session.
        TimesCardManager.getInstance().clear();
        if (SessionManager.getInstance().isActive()) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(4));
        }
        Logger.d("会员信息 ### " + this.toString());
    }

    public MemberInfoModel getMember() {
        return memberInfo;
    }

    /**
     * Stores the reference without posting any event; the AndPostEvent methods add the
     * notification.
     */
    public void setMember(MemberInfoModel memberInfo) {
        this.memberInfo = memberInfo;
    }

    public String getPhone() {
        return this.memberInfo.getPhone();
    }

    public String getCardNo() {
        return this.memberInfo.getCardNo();
    }

    public double getBalance() {
        return this.memberInfo.getBalance();
    }

    public void setBalance(double balance) {
        this.memberInfo.setBalance(balance);
    }

    public double getPoint() {
        return this.memberInfo.getPoint();
    }



    public String getName() {
        return this.memberInfo.getName();
    }

    public long getMemberId() {
        // An id of 0, as in the empty model set by the constructor and by clearMember, is reported
        // as -1.
        return memberInfo.getId() == 0 ? -1 : memberInfo.getId();
    }

    public String getPointGet() {
        return pointGet;
    }

    public void setPointGet(String pointGet) {
        this.pointGet = pointGet;
    }

    public String getSurplusPoint() {
        return surplusPoint;
    }

    public void setSurplusPoint(String surplusPoint) {
        this.surplusPoint = surplusPoint;
    }

    public boolean isLogin() {
        // A true flag is kept and not recomputed; a false one is refreshed from getMemberId() > 0,
        // so a member with id 25 turns it true. Only setLogin(false) or clearMember make it false
        // again.
        if (!this.isLogin) {
            this.isLogin = getMemberId() > 0;
        }
        return this.isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public double getDeductionPointValue() {
        return this.deductionPointValue;
    }

    public void setDeductionPointValue(double deductionPointValue) {
        this.deductionPointValue = deductionPointValue;
    }

    public double getDeductionPointAmount() {
        return this.deductionPointAmount;
    }

    public void setDeductionPointAmount(double deductionPointAmount) {
        this.deductionPointAmount = deductionPointAmount;
    }

    /**
     * 设置抵扣积分
     */
    public void setDeductionPoints(double deductionPointValue, double deductionPointAmount) {
        // Sets both deduction fields in one call and logs the resulting state.
        setDeductionPointValue(deductionPointValue);
        setDeductionPointAmount(deductionPointAmount);

        Logger.d("会员信息 ### " + this.toString());
    }

    public String getMemberPhone() {
        return getPhone();
    }

    public boolean isMemberLogin() {
        return isLogin();
    }

    public long getMemberLevelId() {
        return memberInfo.getMemberLevelId();
    }

    public long getEmailId() {
        return memberInfo.getEmlId();
    }

    @Override
    public String toString() {
        // Used by the debug logging in the setters above, so each logged line shows every cached
        // field.
        return "MemberCache{" +
                "memberInfo=" + memberInfo +
                ", minCost=" + minCost +
                ", onOffButton=" + onOffButton +
                ", spentPoint='" + spentPoint + '\'' +
                ", pointGet='" + pointGet + '\'' +
                ", surpplusPoint='" + surplusPoint + '\'' +
                ", isLogin=" + isLogin +
                ", deductionPointValue=" + deductionPointValue +
                ", deductionPointAmount=" + deductionPointAmount +
                '}';
    }
}
