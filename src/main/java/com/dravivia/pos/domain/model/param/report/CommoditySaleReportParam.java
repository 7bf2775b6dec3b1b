package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommoditySaleReportParam {
    private String endDate;
    private int page;
    private long shopId;
    private String sort;
    private String startDate;
}
