/*
 * Pairs a pointsValue with a shopId through plain getters and setters.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryPointDeductionAmountParam {
    /**
     * pointsValue is a double, so fractional point counts are accepted without rounding.
     */
    private double pointsValue;
    private long shopId;

    public double getPointsValue() {
        return pointsValue;
    }

    public void setPointsValue(double pointsValue) {
        this.pointsValue = pointsValue;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
