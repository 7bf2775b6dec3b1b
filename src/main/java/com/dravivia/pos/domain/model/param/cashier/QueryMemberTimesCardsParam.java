package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryMemberTimesCardsParam {
    private String status;
    private int page;
    private long shopId;
    private String size;
    private long userId;
}
