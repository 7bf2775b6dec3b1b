/*
 * Wraps the id of the supplier to delete. It is fixed at construction and has no setter.
 */
package com.dravivia.pos.domain.model.param.supplier;

public class DeleteSupplierParam {
    private String supplierId;

    public DeleteSupplierParam(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierId() {
        return supplierId;
    }
}
