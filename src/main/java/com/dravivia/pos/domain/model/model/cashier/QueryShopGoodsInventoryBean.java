package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryShopGoodsInventoryBean {
    private int inventoryNum;
    private String name;
    private String shopName;
    private String spec;
    private String unit;
}
