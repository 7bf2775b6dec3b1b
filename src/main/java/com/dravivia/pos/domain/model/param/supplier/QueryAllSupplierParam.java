package com.dravivia.pos.domain.model.param.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryAllSupplierParam {
    private int page;
    private long shopId;
    private int size;
}
