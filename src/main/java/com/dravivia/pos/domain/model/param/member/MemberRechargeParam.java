/*
 * Exposes a recharge's memberId, momey, payWay, shopId and userId through getters only. Nothing in
 * this class assigns them, so unset numbers read as 0 and strings as null.
 */
package com.dravivia.pos.domain.model.param.member;

public class MemberRechargeParam {
    private long memberId;
    private double momey;
    private String payWay;
    private long shopId;
    private String userId;

    public long getMemberId() {
        return memberId;
    }

    public double getMomey() {
        return momey;
    }

    public String getPayWay() {
        return payWay;
    }

    public long getShopId() {
        return shopId;
    }

    public String getUserId() {
        return userId;
    }
}
