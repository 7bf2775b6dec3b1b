package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeviceUnBindParam {
    // TODO statics:  others:  ctors: new(3)
}
