package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryShopMembersParam {
    private String keys;
    private String pageSzie;
    private int queryPage;
    private long shopId;
}
