/*
 * Read-only stock row: item name, shop, spec, unit and quantity.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class QueryShopGoodsInventoryBean {
    /**
     * Boxed Double, so it can be null; unboxing it directly would throw NullPointerException.
     */
    private Double inventoryNum;
    private String name;
    private String shopName;
    private String spec;
    private String unit;

    public Double getInventoryNum() {
        return inventoryNum;
    }

    public String getName() {
        return name;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSpec() {
        return spec;
    }

    public String getUnit() {
        return unit;
    }
}
