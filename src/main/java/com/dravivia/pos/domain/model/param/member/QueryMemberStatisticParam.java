package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryMemberStatisticParam {
    private String shopId;
}
