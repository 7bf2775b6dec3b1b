package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CombinedCommodityDetailModel {
    private int type;
    private int number;
    private String resUrl;
    private String name;
    private String spec;
}
