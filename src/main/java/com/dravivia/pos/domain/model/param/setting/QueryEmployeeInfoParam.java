package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryEmployeeInfoParam {
    private String employeeId;
    private long shopId;
}
