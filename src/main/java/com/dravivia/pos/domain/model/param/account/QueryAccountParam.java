package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryAccountParam {
    private String userId;
    // TODO statics:  others:  ctors: new(1)
}
