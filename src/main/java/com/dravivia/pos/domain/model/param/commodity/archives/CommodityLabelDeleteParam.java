package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityLabelDeleteParam {
    // TODO statics:  others: toDeleteStr/0 ctors: 
}
