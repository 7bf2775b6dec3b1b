package com.dravivia.pos.domain.model.model.commodity.archives;

public class CommodityLabelModel {
    private String name;

    public String getName() {
        return name;
    }
}
