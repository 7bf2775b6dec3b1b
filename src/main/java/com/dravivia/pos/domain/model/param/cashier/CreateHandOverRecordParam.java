package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateHandOverRecordParam {
    private String macNo;
    private long shopId;
    private long userId;
    // TODO statics:  others:  ctors: new(3)
}
