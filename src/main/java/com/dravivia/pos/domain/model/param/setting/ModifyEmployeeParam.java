package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyEmployeeParam {
    private long hqId;
    private double maxDiscountPrice;
    private long shopId;
    private long userId;
    private String userName;
}
