package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryLabelCommodityCountParam {
    private long id;
    private long shopId;
    // TODO statics:  others: toDeleteStr/0 ctors: new(0)
}
