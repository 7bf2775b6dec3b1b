/*
 * Carries filters for paging through the desks of a shop: an area, a message, a related desk,
 * spell ids, a status and a capacity. Unlike the commodity queries, the shop id here is a
 * primitive long.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class QueryDeskByCategoryParam {
    private int page;
    private long shopId;
    private int size;
    /**
     * The boxed fields areaId, relationDesk and status default to null, so each of those filters
     * can be left out; page, size and shopId default to 0.
     */
    private Long areaId;
    private String msg;
    private Long relationDesk;
    private String spellIds;
    private Integer status;
    /**
     * Held as a String rather than a number, so its format is whatever the caller supplies.
     */
    private String capacity;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Long getRelationDesk() {
        return relationDesk;
    }

    public void setRelationDesk(Long relationDesk) {
        this.relationDesk = relationDesk;
    }

    public String getSpellIds() {
        return spellIds;
    }

    public void setSpellIds(String spellIds) {
        this.spellIds = spellIds;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getCapacity() {
        return capacity;
    }
}
