/*
 * Asks for a user's permissions in a shop by type; shop id, type and user id are all strings here,
 * unlike the numeric ids in most sibling params.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryUserPermissionParam {
    private String shopId;
    private String type;
    private String userId;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
