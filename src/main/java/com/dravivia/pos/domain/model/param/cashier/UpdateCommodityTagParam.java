/*
 * Pairs a commodity id with a lableId string; both are read-only here.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class UpdateCommodityTagParam {
    private long id;
    private String lableId;

    public long getId() {
        return id;
    }

    public String getLableId() {
        return lableId;
    }
}
