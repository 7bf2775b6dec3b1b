package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryDetailParam {
    private String orderNumber;
    private String shopId;
    private int status;
}
