package com.dravivia.pos.domain.model.model.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SupplierModel {
    private String supplierName;
    private String address;
    private String contactsName;
    private String contactsPhone;
    private long id;
}
