/*
 * Read-only row for one product in a stock warning list: barcode, name and an int stock number.
 */
package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityWarnningModel {
    private String barcode;
    private int inventoryNumber;
    private String name;

    public String getBarcode() {
        return barcode;
    }

    public int getInventoryNumber() {
        return inventoryNumber;
    }

    public String getName() {
        return name;
    }
}
