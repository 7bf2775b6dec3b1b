/*
 * Carries an employee invitation (userName, hqId, inviterId, maxDiscountPrice and shopId), filled
 * through setters with no getters in this class.
 */
package com.dravivia.pos.domain.model.param.setting;

public class InvitationEmployeeParam {
    private String userName;
    private long hqId;
    private long inviterId;
    /**
     * maxDiscountPrice is a double stored as given, and no range or sign check is made here.
     */
    private double maxDiscountPrice;
    private long shopId;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setInviterId(long inviterId) {
        this.inviterId = inviterId;
    }

    public void setMaxDiscountPrice(double maxDiscountPrice) {
        this.maxDiscountPrice = maxDiscountPrice;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
