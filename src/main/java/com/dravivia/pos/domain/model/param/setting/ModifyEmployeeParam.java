/*
 * Carries an employee update (userName, userId, hqId, shopId and maxDiscountPrice), filled through
 * setters only.
 */
package com.dravivia.pos.domain.model.param.setting;

public class ModifyEmployeeParam {
    private long hqId;
    private double maxDiscountPrice;
    private long shopId;
    /**
     * Unlike InvitationEmployeeParam, it includes userId, which defaults to 0 when setUserId is
     * never called.
     */
    private long userId;
    private String userName;

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setMaxDiscountPrice(double maxDiscountPrice) {
        this.maxDiscountPrice = maxDiscountPrice;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
