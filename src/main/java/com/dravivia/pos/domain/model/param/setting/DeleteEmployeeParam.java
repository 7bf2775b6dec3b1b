package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteEmployeeParam {
    // TODO statics:  others: toQueryUrl/0 ctors: new(2)
}
