/*
 * Holds one product's archive record: identity, barcode, name, prices, spec and unit, stock,
 * category, supplier, label, type and plu. A nested wrapper carries a list of these records.
 */
package com.dravivia.pos.domain.model.model.commodity.archives;

import java.util.List;

public class CommodityArchivesModel {
    /**
     * resUrl is the only field with a setter, so callers can swap in an image or resource address
     * after loading while every other field stays read-only.
     */
    private String resUrl;
    private String barcode;
    private long id;
    private String name;
    /**
     * The sell, buy and member prices are separate doubles, and the class does not relate them to
     * each other.
     */
    private double sellPrice;
    private String spec;
    private String unit;
    private double buyPrice;
    private double memberPrice;
    private double inventoryNum;
    /**
     * Boxed Double, unlike inventoryNum, so null can mean no warning level is set, which is
     * different from a warning level of 0.
     */
    private Double warningNum;
    /**
     * parentId and childId are kept next to a single categoryName, and the class does not resolve
     * either id into a name.
     */
    private long parentId;
    private long childId;
    private String categoryName;
    private long supplierId;
    private String supplierName;
    /**
     * lableId and lableName keep this spelling; a matching label pair is also modelled by
     * CommodityLabelModel.
     */
    private long lableId;
    private String lableName;
    private int type;
    private String plu;

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getBarcode() {
        return barcode;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public double getInventoryNum() {
        return inventoryNum;
    }

    public Double getWarningNum() {
        return warningNum;
    }

    public long getParentId() {
        return parentId;
    }

    public long getChildId() {
        return childId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public long getLableId() {
        return lableId;
    }

    public String getLableName() {
        return lableName;
    }

    public int getType() {
        return type;
    }

    public String getPlu() {
        return plu;
    }

    /**
     * Wraps a list of archive records; the list can be null if it was never filled.
     */
    public static class WrapperCommodityArchivesList {
        private List<CommodityArchivesModel> list;

        public List<CommodityArchivesModel> getList() {
            return list;
        }
    }
}
