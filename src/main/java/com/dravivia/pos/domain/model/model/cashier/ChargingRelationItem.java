/*
 * Serializable link between a commodity, its quantity and an ingredient, naming the ingredient
 * either by a string id for newly added material or by a numeric id for a production-rule
 * ingredient.
 */
package com.dravivia.pos.domain.model.model.cashier;

import java.io.Serializable;

public class ChargingRelationItem implements Serializable{
    private long commodityId; //商品ID
    /**
     * A double, so fractional quantities such as 0.5 are allowed.
     */
    private double commodityNumber; //商品数目
    /**
     * Kept as a String, unlike the numeric commodityId and id, so it can be null when unset while
     * the long ids default to 0.
     */
    private String addMaterialId; //新增配料Id
    private long id; //出品规则配料Id

    public long getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(long commodityId) {
        this.commodityId = commodityId;
    }

    public double getCommodityNumber() {
        return commodityNumber;
    }

    public void setCommodityNumber(double commodityNumber) {
        this.commodityNumber = commodityNumber;
    }

    public String getAddMaterialId() {
        return addMaterialId;
    }

    public void setAddMaterialId(String addMaterialId) {
        this.addMaterialId = addMaterialId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "ChargingRelationItem{" +
                "commodityId=" + commodityId +
                ", commodityNumber=" + commodityNumber +
                ", addMaterialId='" + addMaterialId + '\'' +
                ", id=" + id +
                '}';
    }
}
