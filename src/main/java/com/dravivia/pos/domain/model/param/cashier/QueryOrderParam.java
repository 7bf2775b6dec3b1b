package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryOrderParam {
    private String endDate;
    private String orderNo;
    private String startDate;
    private int orderType;
    private int page;
    private long shopId;
    private String size;
}
