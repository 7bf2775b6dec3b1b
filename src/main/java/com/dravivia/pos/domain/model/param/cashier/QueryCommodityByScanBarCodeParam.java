package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityByScanBarCodeParam {
    private boolean login;
    private String barCode;
    private long id;
    private long shopId;
    private long memberLevelId;
}
