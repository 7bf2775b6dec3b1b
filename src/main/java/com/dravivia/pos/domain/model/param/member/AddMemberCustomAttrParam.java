/*
 * Holds the name, type and shopId of a member custom attribute to add, through plain getters and
 * setters.
 */
package com.dravivia.pos.domain.model.param.member;

public class AddMemberCustomAttrParam {
    private String name;
    private long shopId;
    /**
     * type is free text, and no set of allowed values is checked here.
     */
    private String type;

    public String getName() {
        return name;
    }

    public long getShopId() {
        return shopId;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
