package com.dravivia.pos.domain.model.param.takeout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryTakeOutOrdersParam {
    private String endTime;
    private String keyword;
    private String startTime;
    private int status;
    private int page;
    private String size;
}
