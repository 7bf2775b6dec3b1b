/*
 * Carries the full edited record of an existing supplier, selected by id, with its shopId and
 * hqId, contact details, a remark, commSupplierInfo and a list of delivery scopes. Every field is
 * set on its own; unset strings and the list stay null, and unset ids stay 0.
 */
package com.dravivia.pos.domain.model.param.supplier;

import java.util.List;

public class ModifySupplierParam {
    private String commSupplierInfo;
    private List<String> deliveryScopes;
    private long hqId;
    private long id;
    private long shopId;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierRemark;
    private String supplierTel;

    public void setCommSupplierInfo(String commSupplierInfo) {
        this.commSupplierInfo = commSupplierInfo;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list also show up in
     * this object.
     */
    public void setDeliveryScopes(List<String> deliveryScopes) {
        this.deliveryScopes = deliveryScopes;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setSupplierAddress(String supplierAddress) {
        this.supplierAddress = supplierAddress;
    }

    public void setSupplierContacts(String supplierContacts) {
        this.supplierContacts = supplierContacts;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierRemark(String supplierRemark) {
        this.supplierRemark = supplierRemark;
    }

    public void setSupplierTel(String supplierTel) {
        this.supplierTel = supplierTel;
    }
}
