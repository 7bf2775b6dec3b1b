/*
 * Read-only supplier entry with id, name, address, contact person and phone, all exposed through
 * getters only. Nothing in this class assigns them, so they keep their defaults unless they are
 * filled by other means.
 */
package com.dravivia.pos.domain.model.model.supplier;

public class SearrchSupplierItemModel {
    private long id;
    private String supplierAddress;
    private String supplierContacts;
    private String supplierName;
    private String supplierTel;

    public long getId() {
        return id;
    }

    public String getSupplierAddress() {
        return supplierAddress;
    }

    public String getSupplierContacts() {
        return supplierContacts;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public String getSupplierTel() {
        return supplierTel;
    }
}
