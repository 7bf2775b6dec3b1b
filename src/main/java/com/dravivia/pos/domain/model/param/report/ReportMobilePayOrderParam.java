package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportMobilePayOrderParam {
    private String endTime;
    private int page;
    private long shopId;
    private String startTime;
}
