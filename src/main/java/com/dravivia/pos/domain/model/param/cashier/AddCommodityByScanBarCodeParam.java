/*
 * Request for adding a commodity after a barcode scan. It carries barcode, name, prices,
 * inventory, parent and shop ids, user, type and status codes, spec, unit and resource URL. All
 * fields are set one by one; only the sell price can also be read back here.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class AddCommodityByScanBarCodeParam {
    private String barcode;
    /**
     * Prices and inventory are doubles, so decimal amounts may carry floating-point rounding.
     */
    private double buyPrice;
    private double inventoryNum;
    private String name;
    private long parentId;
    private double sellPrice;
    private long shopId;
    private int type;
    private long userId;
    private String userName;
    /**
     * Discount type is a boxed Integer, so unlike the int fields it stays null when never set.
     */
    private Integer discountType;
    /**
     * The other int and long fields default to 0 when their setters are not called.
     */
    private int from;
    private long id;
    private double onlinePrice;
    private String resUrl;
    private String spec;
    private int status;
    private String unit;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setInventoryNum(double inventoryNum) {
        this.inventoryNum = inventoryNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setDiscountType(Integer discountType) {
        this.discountType = discountType;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOnlinePrice(double onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
