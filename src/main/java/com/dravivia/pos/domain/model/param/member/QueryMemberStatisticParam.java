/*
 * Wraps one shopId, held as a String here rather than a long.
 */
package com.dravivia.pos.domain.model.param.member;

public class QueryMemberStatisticParam {
    private String shopId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
