/*
 * Names the commodity archive to delete by id and shopId. Both are fixed in the constructor and
 * read back through getters, and there are no setters to change them later.
 */
package com.dravivia.pos.domain.model.param.commodity.archives;

public class DeleteArchivesCommodityParam {
    private long id;
    private long shopId;

    public DeleteArchivesCommodityParam(long id, long shopId) {
        this.id = id;
        this.shopId = shopId;
    }

    public long getId() {
        return id;
    }

    public long getShopId() {
        return shopId;
    }
}
