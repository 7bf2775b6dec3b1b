package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityLabelUpdateParam {
    private long id;
    private String name;
    private long shopId;
}
