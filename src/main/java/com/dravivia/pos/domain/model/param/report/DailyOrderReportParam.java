package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DailyOrderReportParam {
    // TODO statics:  others: toQueryString/0x2 ctors: 
}
