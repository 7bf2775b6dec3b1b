package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryReportCommoditySaleParam {
    private String endTime;
    private String orderType;
    private int page;
    private long shopId;
    private int sort;
    private String startTime;
}
