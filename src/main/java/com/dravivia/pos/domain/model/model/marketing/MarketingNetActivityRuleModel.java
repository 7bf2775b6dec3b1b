/*
 * Read-only member activity rule with an id, name, discount and status.
 */
package com.dravivia.pos.domain.model.model.marketing;

/**
 * 会员活动规则：活动名称、会员折扣（几折）、状态（1 启用，0 停用）
 */
public class MarketingNetActivityRuleModel {
    private long id;
    private String name;
    /**
     * Stored as given, with no range check and no conversion to a multiplier here.
     */
    private double discount;
    private int status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getDiscount() {
        return discount;
    }

    public int getStatus() {
        return status;
    }
}
