/*
 * A LitePal row linking one commodity to a kitchen-print configuration through cfgId within a
 * shop. It keeps copies of the commodity's name, barcode, category and specification as they were
 * when saved.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

/**
 * Des：厨打方案选择的商品Entity
 */
public class KitchenTicketPrintGoodEntity extends DataSupport {

    /**
     * Stored as its own column, separate from whatever key LitePal keeps for the row.
     */
    private long id;
    private long cfgId;
    private long shopId;
    /**
     * Together with cfgId and shopId, this identifies which commodity a row refers to. Nothing
     * here prevents duplicates.
     */
    private long commodityId;
    private String commodityName;
    private String barcode;
    /**
     * Category id and name are duplicated onto the commodity row, so they must be kept in step
     * with the category rows by whoever writes them.
     */
    private long categoryId;
    private String categoryName;
    private String specification;
    /**
     * A long, unlike the Date-typed times in the request beans.
     */
    private long updateTime;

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

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
