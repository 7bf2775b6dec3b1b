/*
 * Represents one commodity in a kitchen ticket print setup, tied to a config, a shop and a
 * category by numeric ids, with display text and a selection flag. Every setter stores its value
 * without checks.
 */
package com.dravivia.pos.domain.model.model.setting;

public class KitchenTicketPrintGoodModel {
    private long commodityId;
    private String barcode;
    /**
     * Category name and commodity name are copies kept beside the ids; nothing here keeps them in
     * step with categoryId or commodityId.
     */
    private String categoryName;
    private String commodityName;
    private String specification;
    /**
     * select is a plain boolean belonging to this class and defaults to false; the class is not a
     * BaseSelectObject.
     */
    private boolean select;
    private long categoryId;
    private long cfgId;
    private long shopId;
    /**
     * All ids are primitive longs, so an unset id reads 0.
     */
    private long id;
    private long updateTime;

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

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

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
