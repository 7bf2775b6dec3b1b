package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryShopGoodsInventoryParam {
    private long hqId;
    private String barcode;
    private int page;
    private int size;
}
