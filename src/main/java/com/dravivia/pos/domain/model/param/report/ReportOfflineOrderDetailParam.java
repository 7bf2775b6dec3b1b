package com.dravivia.pos.domain.model.param.report;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReportOfflineOrderDetailParam {
    // TODO statics:  others: toQueryString/0 ctors: 
}
