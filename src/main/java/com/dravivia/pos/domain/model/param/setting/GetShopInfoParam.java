package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetShopInfoParam {
    private long shopId;
    // TODO statics:  others:  ctors: new(1)
}
