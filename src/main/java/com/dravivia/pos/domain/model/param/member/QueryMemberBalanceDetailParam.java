package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryMemberBalanceDetailParam {
    private long membetId;
    private int pageSize;
    private String queryPageIndex;
}
