package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryOfflineOrderListParam {
    private String endTime;
    private String orderNoOrMemberPhone;
    private int page;
    private long shopId;
    private int size;
    private String startTime;
}
