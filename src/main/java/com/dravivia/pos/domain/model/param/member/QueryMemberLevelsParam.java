package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryMemberLevelsParam {
    private int page;
    private long shopId;
    private int size;
}
