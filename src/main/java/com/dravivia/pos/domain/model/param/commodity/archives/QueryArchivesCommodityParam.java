package com.dravivia.pos.domain.model.param.commodity.archives;

public class QueryArchivesCommodityParam {

    private long shopId;
    private int page;
    private int size;

    public String toQueryString() {
        return "shopId=" + shopId + "&page=" + page + "&size=" + size;
    }
}
