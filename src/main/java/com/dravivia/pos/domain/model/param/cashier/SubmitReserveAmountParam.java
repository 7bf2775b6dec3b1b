package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SubmitReserveAmountParam {
    private String amount;
    private String macNo;
    private long shopId;
    private long userId;
}
