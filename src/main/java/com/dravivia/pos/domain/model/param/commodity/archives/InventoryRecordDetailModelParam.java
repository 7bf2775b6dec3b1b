/*
 * Describes one line of an inventory record (commodity, barcode, unit, specification, quantity and
 * prices), filled through setters only.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class InventoryRecordDetailModelParam {
    private String barcode;
    private double buyPrice;
    private String commodityName;
    /**
     * id is a String here, unlike the long ids used by the archive params.
     */
    private String id;
    /**
     * qty and the two prices are doubles, while totalPrice is a String. totalPrice is set on its
     * own and is not computed from qty and a price in this class.
     */
    private double qty;
    private double sellPrice;
    private String specification;
    private String totalPrice;
    private String unit;

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
