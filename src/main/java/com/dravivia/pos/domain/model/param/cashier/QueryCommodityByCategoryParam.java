/*
 * Holds the inputs for paging through commodities of a category in a shop: page and size, parent
 * and child category ids, a type, a system type, a member level and several flags. Every member is
 * a plain accessor with no validation, so the reader decides what zero or null mean.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCommodityByCategoryParam {
    private boolean login;
    private int page;
    /**
     * Long rather than long, so a missing parent category is null instead of 0; childId below
     * works the same way.
     */
    private Long parentId;
    private String shopId;
    private int size;
    /**
     * Integer, so an unset type stays null rather than reading as 0.
     */
    private Integer type;
    /**
     * Boxed Booleans default to null, which gives three states instead of two.
     */
    private Boolean queryStockTakingStatus;
    private Boolean stop;
    /**
     * Only a flag carried with the query; nothing in this class acts on it, and it defaults to
     * false.
     */
    private boolean callbackOnSubThread;
    private Long childId;
    private int systemType;
    /**
     * Primitive long, so an unset member level reads as 0 rather than null.
     */
    private long memberLevelId;

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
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

    public void setType(Integer type) {
        this.type = type;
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

    public boolean isCallbackOnSubThread() {
        return callbackOnSubThread;
    }

    public void setCallbackOnSubThread(boolean callbackOnSubThread) {
        this.callbackOnSubThread = callbackOnSubThread;
    }

    public void setChildId(Long childId) {
        this.childId = childId;
    }

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public long getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(long memberLevelId) {
        this.memberLevelId = memberLevelId;
    }
}
