package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetDeskOrderParam {
    private String fictitious;
    private long shopId;
    private long tableId;
}
