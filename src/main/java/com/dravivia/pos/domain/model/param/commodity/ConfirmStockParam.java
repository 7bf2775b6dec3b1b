package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConfirmStockParam {
    private String orderNumber;
    private String shopId;
}
