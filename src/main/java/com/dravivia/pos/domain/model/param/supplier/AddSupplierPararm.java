/*
 * Describes a new supplier for a shop: name, contact person, phone and address as strings, plus
 * the owning shop id. Each value has its own setter, and any value never set stays null, or 0 for
 * shopId.
 */
package com.dravivia.pos.domain.model.param.supplier;

public class AddSupplierPararm {
    private long shopId;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierTel;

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

    public void setSupplierTel(String supplierTel) {
        this.supplierTel = supplierTel;
    }
}
