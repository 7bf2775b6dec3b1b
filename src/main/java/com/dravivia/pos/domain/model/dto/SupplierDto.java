/*
 * Supplier record from the server and its mapping to SupplierModel. The static convert copies each
 * entry into a new model and renames the fields: supplierContacts becomes contactsName,
 * supplierTel becomes contactsPhone and supplierAddress becomes address. A null list yields an
 * empty list, and null elements are not skipped.
 */
package com.dravivia.pos.domain.model.dto;

import com.dravivia.pos.domain.model.model.supplier.SupplierModel;

import java.util.ArrayList;
import java.util.List;

public class SupplierDto {

    private long id;
    private String supplierName;
    private String supplierContacts;
    private String supplierTel;
    private String supplierAddress;

    public static List<SupplierModel> convert(List<SupplierDto> list) {
        List<SupplierModel> result = new ArrayList<>();
        if (list == null) return result;
        for (SupplierDto dto : list) {
            SupplierModel model = new SupplierModel();
            model.setId(dto.id);
            model.setSupplierName(dto.supplierName);
            model.setContactsName(dto.supplierContacts);
            model.setContactsPhone(dto.supplierTel);
            model.setAddress(dto.supplierAddress);
            result.add(model);
        }
        return result;
    }
}
