package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryRenewFeeActivityListParam {
    private String activityRangeName;
    private int activityType;
    private int page;
    private int size;
    private int status;
}
