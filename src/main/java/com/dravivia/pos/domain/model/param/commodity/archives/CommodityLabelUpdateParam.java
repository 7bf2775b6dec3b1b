/*
 * Exposes a label's id, name and shopId through getters only; nothing in this class assigns them,
 * so unset fields read as 0 or null.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class CommodityLabelUpdateParam {
    private long id;
    private String name;
    private long shopId;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getShopId() {
        return shopId;
    }
}
