package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryWarnningInfoParam {
    private long shopId;

    public long getShopId() {
        return shopId;
    }
}
