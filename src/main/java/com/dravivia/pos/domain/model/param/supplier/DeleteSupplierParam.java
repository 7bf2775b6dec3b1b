package com.dravivia.pos.domain.model.param.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class DeleteSupplierParam {
    private String supplierId;
}
