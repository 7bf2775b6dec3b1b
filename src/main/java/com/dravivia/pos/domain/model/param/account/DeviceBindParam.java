package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceBindParam {
    private int macType;
    private int systemType;
    // TODO statics:  others:  ctors: new(3)
}
