package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryMemberPointDetailParam {
    private long membetId;
    private int pageSize;
    private String queryPageIndex;
}
