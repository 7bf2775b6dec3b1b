package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryDeskByCategoryParam {
    private int page;
    private long shopId;
    private int size;
    private String areaId;
    private String msg;
    private String relationDesk;
    private String spellIds;
    private String status;
    private String capacity;
}
