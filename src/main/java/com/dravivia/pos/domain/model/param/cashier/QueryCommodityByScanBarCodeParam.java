/*
 * Carries a scanned bar code with an id, shop id, member level and login flag for a single
 * commodity lookup; it has accessors only and no validation.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCommodityByScanBarCodeParam {
    private boolean login;
    private String barCode;
    /**
     * Primitive long, so an unset id is 0, not null, and cannot be told apart from an explicit 0.
     */
    private long id;
    private String shopId;
    private long memberLevelId;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }
}
