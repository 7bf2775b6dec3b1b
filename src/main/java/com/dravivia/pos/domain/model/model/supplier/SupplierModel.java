/*
 * Mutable supplier record with id, name, address, contact name and contact phone, each with a
 * plain getter and setter and no validation.
 */
package com.dravivia.pos.domain.model.model.supplier;

public class SupplierModel {
    private String supplierName;
    private String address;
    private String contactsName;
    private String contactsPhone;
    /**
     * The numeric id defaults to 0 until set; the class cannot tell an unset id from a real one.
     */
    private long id;

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContactsName() {
        return contactsName;
    }

    public void setContactsName(String contactsName) {
        this.contactsName = contactsName;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
