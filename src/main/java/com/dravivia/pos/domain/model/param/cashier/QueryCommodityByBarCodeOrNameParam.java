/*
 * Bundles the inputs of a commodity search by a key, paged by page and size and narrowed by shop,
 * member level, login state and several flags. There are only plain getters and setters. No method
 * checks or combines the fields, so any defaulting happens wherever the object is read.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCommodityByBarCodeOrNameParam {
    private String key;
    private int page;
    private String shopId;
    private int size;
    /**
     * Boxed, so null means this filter was never set, which is distinct from an explicit false;
     * stop below works the same way.
     */
    private Boolean queryStockTakingStatus;
    private Boolean stop;
    private long memberLevelId;
    /**
     * The primitive flags default to false and cannot express an unset state the way the boxed
     * ones can.
     */
    private boolean login;
    private boolean onlySearchNormal;
    private boolean onlySearchWeight;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Boolean getQueryStockTakingStatus() {
        return queryStockTakingStatus;
    }

    public void setQueryStockTakingStatus(Boolean queryStockTakingStatus) {
        this.queryStockTakingStatus = queryStockTakingStatus;
    }

    public Boolean getStop() {
        return stop;
    }

    public void setStop(Boolean stop) {
        this.stop = stop;
    }

    public long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isOnlySearchNormal() {
        return onlySearchNormal;
    }

    public boolean isOnlySearchWeight() {
        return onlySearchWeight;
    }

    public void setOnlySearchWeight(boolean onlySearchWeight) {
        this.onlySearchWeight = onlySearchWeight;
    }
}
