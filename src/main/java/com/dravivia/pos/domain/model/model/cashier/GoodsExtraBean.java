package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GoodsExtraBean {
    private int discountType;
    // TODO statics: clone/1 others:  ctors: new(0)
}
