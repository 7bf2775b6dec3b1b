package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryWarnningCommdityListInfoParam {
    // TODO statics:  others: toQueryString/0->String ctors: new(3)
}
