/*
 * Carries one shop's net-shop delivery settings, each set separately: an integer range and two
 * double amounts for the delivery fee and the offer price.
 */
package com.dravivia.pos.domain.model.param.setting;

/**
 * 网店设置：配送范围（米）、配送费用、优惠价格
 */
public class UpdateNetShopSwitchParam {
    private long shopId;
    /**
     * An int holds whole metres only, so a range such as 1500.5 m cannot be stored here.
     */
    private int distributionScope;
    private double distributionCost;
    private double offerPrice;

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setDistributionScope(int distributionScope) {
        this.distributionScope = distributionScope;
    }

    public void setDistributionCost(double distributionCost) {
        this.distributionCost = distributionCost;
    }

    public void setOfferPrice(double offerPrice) {
        this.offerPrice = offerPrice;
    }
}
