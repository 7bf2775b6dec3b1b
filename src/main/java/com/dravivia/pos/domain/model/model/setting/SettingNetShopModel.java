/*
 * Read-only holder: the three values have getters but no setters, so nothing in this class changes
 * them after construction.
 */
package com.dravivia.pos.domain.model.model.setting;

/**
 * 网店设置：配送范围（米）、配送费用、优惠价格
 */
public class SettingNetShopModel {
    private int distributionScope;
    private double distributionCost;
    private double offerPrice;

    public int getDistributionScope() {
        return distributionScope;
    }

    public double getDistributionCost() {
        return distributionCost;
    }

    public double getOfferPrice() {
        return offerPrice;
    }
}
