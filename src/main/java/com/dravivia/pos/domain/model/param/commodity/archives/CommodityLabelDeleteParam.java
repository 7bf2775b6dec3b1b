/*
 * Identifies a label to delete by id and shopId, both set once in the constructor.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class CommodityLabelDeleteParam {

    private long id;
    private long shopId;

    public CommodityLabelDeleteParam(long id, long shopId) {
        this.id = id;
        this.shopId = shopId;
    }

    /**
     * For example, id 7 and shopId 3 give "id=7&shopId=3".
     */
    public String toDeleteStr() {
        return "id=" + id + "&shopId=" + shopId;
    }
}
