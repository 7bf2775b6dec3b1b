/*
 * Carries a label id and shopId for a count query, filled by setters.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryLabelCommodityCountParam {
    private long id;
    private long shopId;

    public void setId(long id) {
        this.id = id;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    /**
     * Uses the same id and shopId format as CommodityLabelDeleteParam; unset fields render as 0,
     * giving "id=0&shopId=0".
     */
    public String toDeleteStr() {
        return "id=" + id + "&shopId=" + shopId;
    }
}
