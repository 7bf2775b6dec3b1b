package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QuerySpecPropertiesParam {
    private String memberLevel;
    private String barcode;
    private String id;
}
