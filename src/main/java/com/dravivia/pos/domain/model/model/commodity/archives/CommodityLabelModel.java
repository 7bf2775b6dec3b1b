/*
 * Immutable id-and-name pair for a product label: both are set once in the constructor and there
 * are no setters.
 */
package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityLabelModel {
    private long id;
    private String name;

    public CommodityLabelModel(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
