package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryDeleteParam {
    private String orderNumber;
    private String shopId;
}
