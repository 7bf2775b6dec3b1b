package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReductionAuthUser {
    private double maxReductionAmount;
    private String maxReductionProportion;
    private int reductionTypeEnum;
    private String name;
    private long userId;
    private boolean admin;
    // TODO statics: createDefault/0x11 isCurrentCashier/1x4 others:  ctors: new(0)
}
