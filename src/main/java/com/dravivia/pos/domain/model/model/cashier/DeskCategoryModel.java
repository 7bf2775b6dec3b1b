/*
 * Read-only area entry pairing an area name with its id.
 */
package com.dravivia.pos.domain.model.model.cashier;

public class DeskCategoryModel {
    private String areaName;
    private long id;

    public String getAreaName() {
        return areaName;
    }

    public long getId() {
        return id;
    }
}
