package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityLabelAddParam {
    // TODO statics:  others:  ctors: new(2)
}
