package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckBarCodeParam {
    private String barcode;
    private long shopId;
}
