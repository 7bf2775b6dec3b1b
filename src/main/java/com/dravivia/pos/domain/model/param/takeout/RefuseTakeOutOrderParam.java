package com.dravivia.pos.domain.model.param.takeout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RefuseTakeOutOrderParam {
    private String optState;
    private String orderNo;
}
