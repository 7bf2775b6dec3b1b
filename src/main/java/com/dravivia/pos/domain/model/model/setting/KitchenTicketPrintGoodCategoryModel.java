/*
 * Links a goods category to a kitchen ticket config and a shop by numeric ids, with the category
 * name kept alongside. All ids are primitive longs that read 0 when unset.
 */
package com.dravivia.pos.domain.model.model.setting;

public class KitchenTicketPrintGoodCategoryModel {
    private long categoryId;
    private long cfgId;
    private long shopId;
    /**
     * categoryName is stored independently of categoryId; setting one never updates the other.
     */
    private String categoryName;
    private long id;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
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

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(long id) {
        this.id = id;
    }
}
