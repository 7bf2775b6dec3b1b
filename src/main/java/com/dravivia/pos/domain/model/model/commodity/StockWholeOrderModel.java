/*
 * Read-only header of a whole stock document: order number, kind, source type, status, shop, user,
 * supplier, total price, creation time, and item counts.
 */
package com.dravivia.pos.domain.model.model.commodity;

/**
 * 整单信息：单据头与商品种数、总数量
 */
public class StockWholeOrderModel {
    private String orderNumber;
    private int inventoryType;
    private int type;
    private int status;
    private String shopName;
    private String userName;
    private String supplierName;
    /**
     * Kept as a String, unlike totalNum, so it is not available for arithmetic here.
     */
    private String totalPrice;
    /**
     * kinds is an int count of distinct items, while totalNum is a double, so fractional
     * quantities can add up into the total.
     */
    private int kinds;
    private double totalNum;
    private String createTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUserName() {
        return userName;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public int getKinds() {
        return kinds;
    }

    public double getTotalNum() {
        return totalNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
