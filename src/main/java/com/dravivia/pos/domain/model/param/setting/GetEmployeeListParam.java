package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetEmployeeListParam {
    // TODO statics:  others: toQueryString/0 ctors: 
}
