package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityParam {
    private String type;
    private String keyword;
    private int page;
    private String parentId;
    private long shopId;
    private int size;
    private int systemType;
    private boolean memberLogin;
}
