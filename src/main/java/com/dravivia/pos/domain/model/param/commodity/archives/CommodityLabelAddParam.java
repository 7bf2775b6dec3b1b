/*
 * Bundles a new label name with its shopId; both are fixed at construction and have no accessors.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class CommodityLabelAddParam {

    private String name;
    private long shopId;

    public CommodityLabelAddParam(String name, long shopId) {
        this.name = name;
        this.shopId = shopId;
    }
}
