/*
 * Holds one commodity archive entry for a shop: identity, barcode, category, unit, prices, stock
 * level, supplier, label, type and plu. Each field has a getter and setter that store and return
 * the value unchanged. Apart from warningNum and lableId, every numeric field is a primitive, so
 * an unset value reads as 0 rather than null.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class ArchivesCommodityParam {
    private long shopId;
    /**
     * id and shopId are kept as separate fields, matching the id and shopId pairs carried by the
     * delete params in this package.
     */
    private long id;
    private String name;
    private String barcode;
    /**
     * parentId and childId are both longs that default to 0, and categoryName is stored separately
     * rather than derived from them here.
     */
    private long parentId;
    private long childId;
    private String categoryName;
    private String unit;
    /**
     * The prices are doubles, so a value such as 0.1 is not held exactly, and the accessors apply
     * no rounding.
     */
    private double buyPrice;
    private double sellPrice;
    private double memberPrice;
    private double inventoryNum;
    /**
     * warningNum is a boxed Double and may be null, and assigning getWarningNum() to a primitive
     * double throws NullPointerException when it is null.
     */
    private Double warningNum;
    /**
     * supplierId is a long here, while OutBoundParam carries its supplierId as a String.
     */
    private long supplierId;
    private String supplierName;
    /**
     * lableId is a boxed Long and may be null, unlike the other ids in this class.
     */
    private Long lableId;
    private String lableName;
    private int type;
    private String plu;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public long getChildId() {
        return childId;
    }

    public void setChildId(long childId) {
        this.childId = childId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public double getMemberPrice() {
        return memberPrice;
    }

    public void setMemberPrice(double memberPrice) {
        this.memberPrice = memberPrice;
    }

    public double getInventoryNum() {
        return inventoryNum;
    }

    public void setInventoryNum(double inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public Double getWarningNum() {
        return warningNum;
    }

    public void setWarningNum(Double warningNum) {
        this.warningNum = warningNum;
    }

    public long getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(long supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public Long getLableId() {
        return lableId;
    }

    public void setLableId(Long lableId) {
        this.lableId = lableId;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlu() {
        return plu;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }
}
