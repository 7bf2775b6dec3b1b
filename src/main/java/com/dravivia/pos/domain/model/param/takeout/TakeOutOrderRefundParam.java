package com.dravivia.pos.domain.model.param.takeout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TakeOutOrderRefundParam {
    private String refundOrderNo;
}
