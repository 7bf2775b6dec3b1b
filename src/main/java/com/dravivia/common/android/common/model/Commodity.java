/*
 * One line of the customer-display bill, parsed by Gson as an element of CashierOrderModel's
 * commodities list. It is pure data with no checks.
 */
package com.dravivia.common.android.common.model;

/**
 * 客显屏账单上的一行商品；type 1 普通、2 称重
 */
public class Commodity {

    private String name;
    private double price;
    /**
     * A double, which lets fractional quantities through, as with weighed items of type 2.
     */
    private double count;
    /**
     * Stored as sent; it is not recomputed from price times count.
     */
    private double totalPrice;
    private int type;
    /**
     * May be null when no image is sent.
     */
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
