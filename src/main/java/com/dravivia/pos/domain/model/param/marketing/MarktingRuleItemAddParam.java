/*
 * Carries one rule's id, shopId, name and discount, all set in the constructor; only id has a
 * getter.
 */
package com.dravivia.pos.domain.model.param.marketing;

public class MarktingRuleItemAddParam {

    private String id;
    private long shopId;
    private String name;
    /**
     * discount is stored exactly as passed, and no range check is made on it here.
     */
    private double discount;

    /**
     * id 为空时新增，否则编辑该规则
     */
    public MarktingRuleItemAddParam(String id, long shopId, String name, double discount) {
        this.id = id;
        this.shopId = shopId;
        this.name = name;
        this.discount = discount;
    }

    public String getId() {
        return id;
    }
}
