package com.dravivia.pos.domain.model.model.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TakeOutOrderMessage {
    private String orderNo;
    private Long shopId;
    private String statusCode;
}
