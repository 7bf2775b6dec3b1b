package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityByBarCodeOrNameParam {
    private String key;
    private String page;
    private long shopId;
    private int size;
    private int queryStockTakingStatus;
    private String stop;
    private long memberLevelId;
    private boolean login;
    private boolean onlySearchNormal;
    private boolean onlySearchWeight;
}
