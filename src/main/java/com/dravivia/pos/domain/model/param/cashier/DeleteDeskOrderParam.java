package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteDeskOrderParam {
    private long shopId;
    private String tabelId;
    private String reason;
}
