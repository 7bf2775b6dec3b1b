package com.dravivia.pos.domain.model.param.supplier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifySupplierParam {
    private String commSupplierInfo;
    private String deliveryScopes;
    private long hqId;
    private long id;
    private long shopId;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierRemark;
    private String supplierTel;
}
