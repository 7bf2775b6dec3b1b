package com.dravivia.pos.domain.model.model.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SearrchSupplierItemModel {
    private long id;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierTel;
}
