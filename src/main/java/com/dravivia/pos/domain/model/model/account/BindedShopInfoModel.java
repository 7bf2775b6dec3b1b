/*
 * Read-only pair of a shop name and shop_id, with no setters.
 */
package com.dravivia.pos.domain.model.model.account;

public class BindedShopInfoModel {
    private String name;
    private long shop_id;

    public String getName() {
        return name;
    }

    public long getShop_id() {
        return shop_id;
    }
}
