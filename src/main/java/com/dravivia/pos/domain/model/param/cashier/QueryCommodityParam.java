/*
 * Collects the inputs of a general commodity query: a type, a keyword, a parent category, a shop,
 * a system type and a member-login flag, paged by page and size. All members are simple accessors,
 * so each field reaches whoever reads it unchanged.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryCommodityParam {
    /**
     * Integer here and Long for parentId stay null until set, unlike the primitive page, size and
     * systemType, which start at 0.
     */
    private Integer type;
    private String keyword;
    private int page;
    private Long parentId;
    private String shopId;
    private int size;
    private int systemType;
    private boolean memberLogin;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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

    public int getSystemType() {
        return systemType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public boolean isMemberLogin() {
        return memberLogin;
    }

    public void setMemberLogin(boolean memberLogin) {
        this.memberLogin = memberLogin;
    }
}
