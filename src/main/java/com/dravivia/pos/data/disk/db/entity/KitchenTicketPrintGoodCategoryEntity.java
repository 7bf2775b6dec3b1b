/*
 * A LitePal row linking one goods category to a kitchen-print configuration through cfgId within a
 * shop.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：厨打方案选择的商品分类Entity
 */
public class KitchenTicketPrintGoodCategoryEntity extends DataSupport {

    /**
     * Stored as its own column, separate from whatever key LitePal keeps for the row.
     */
    private long id;
    private long cfgId;
    private long shopId;
    private long categoryId;
    /**
     * A copy of the name kept with categoryId, so it does not follow later renames.
     */
    private String categoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCfgId() {
        return cfgId;
    }

    public void setCfgId(long cfgId) {
        this.cfgId = cfgId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
