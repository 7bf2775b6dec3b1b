/*
 * Holds a shop id and a user name, both strings, exposed through getters only.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QuerySoftUseExpireParam {
    private String shopId;
    private String userName;

    public String getShopId() {
        return shopId;
    }

    public String getUserName() {
        return userName;
    }
}
