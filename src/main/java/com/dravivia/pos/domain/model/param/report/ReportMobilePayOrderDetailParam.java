package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportMobilePayOrderDetailParam {
    private String offlineOrderId;
}
