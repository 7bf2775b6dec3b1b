/*
 * Read-only totals: a product count as an int and a stock quantity as a double.
 */
package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityOutlineModel {
    private int commodityNum;
    private double inventoryNum;

    public int getCommodityNum() {
        return commodityNum;
    }

    public double getInventoryNum() {
        return inventoryNum;
    }
}
