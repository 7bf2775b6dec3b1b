package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryCommodityCategoryParam {
    private long shopId;
    private String systemType;
}
