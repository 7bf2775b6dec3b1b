package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryWeightGoodsParam {
    private int page;
    private long shopId;
    private String size;
    private int type;
}
