package com.dravivia.pos.domain.model.param.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddSupplierPararm {
    private long shopId;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierTel;
}
