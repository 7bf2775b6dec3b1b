package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryGoodsStockTakingStatusParam {
    private String commodityIds;
    private long shopId;
}
