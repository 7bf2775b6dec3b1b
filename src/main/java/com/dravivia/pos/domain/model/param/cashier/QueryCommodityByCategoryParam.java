package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityByCategoryParam {
    private boolean login;
    private int page;
    private long parentId;
    private long shopId;
    private int size;
    private int type;
    private int queryStockTakingStatus;
    private String stop;
    private boolean callbackOnSubThread;
    private long childId;
    private int systemType;
    private long memberLevelId;
}
