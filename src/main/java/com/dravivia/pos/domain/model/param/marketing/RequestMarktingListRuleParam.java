package com.dravivia.pos.domain.model.param.marketing;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RequestMarktingListRuleParam {
    // TODO statics:  others: toQueryString/0->String ctors: 
}
