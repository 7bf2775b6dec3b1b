/*
 * Wraps a list of supplier search items and maps each one to a SupplierModel, copying id and name
 * and mapping contacts to contactsName, tel to contactsPhone and address to address. Convert
 * appends the results to this object's own mDatas, which is read back through getDatas. convert
 * instead builds a fresh list from whichever instance it is given and leaves mDatas alone.
 */
package com.dravivia.pos.domain.model.model.supplier;

import java.util.ArrayList;
import java.util.List;

public class SearrchSupplierListModel {
    /**
     * id : 20724
     * supplierName : ab测试供应商
     * supplierContacts : x
     * supplierTel :
     * supplierAddress : x
     */

    private List<SearrchSupplierItemModel> list;

    /**
     * Only Convert fills this list and nothing clears it, so converting a 3-item list twice leaves
     * 6 entries; getDatas hands out this same list, not a copy.
     */
    private List<SupplierModel> mDatas = new ArrayList<>();

    public List<SupplierModel> getDatas() {
        return mDatas;
    }


    public List<SearrchSupplierItemModel> getList() {
        return list;
    }

    public void setList(List<SearrchSupplierItemModel> list) {
        this.list = list;
    }

    /**
     * Works on its argument, not on the list field. The argument must be non-null because size()
     * is called on it, and each element is read directly, so a null element fails at getId.
     */
    public void Convert(List<SearrchSupplierItemModel> list){
        for (int i = 0 ; i < list.size() ;i++){
            SearrchSupplierItemModel searrchSupplierItemModel=list.get(i);
            SupplierModel supplierModel=new SupplierModel();
            supplierModel.setId(searrchSupplierItemModel.getId());
            supplierModel.setSupplierName(searrchSupplierItemModel.getSupplierName());
            supplierModel.setContactsName(searrchSupplierItemModel.getSupplierContacts());
            supplierModel.setContactsPhone(searrchSupplierItemModel.getSupplierTel());
            supplierModel.setAddress(searrchSupplierItemModel.getSupplierAddress());
            mDatas.add(supplierModel);
        }
    }

    /**
     * Returns an empty list when the argument or its list is null, otherwise one SupplierModel per
     * item in the same order.
     */
    public List<SupplierModel> convert(SearrchSupplierListModel searrchSupplierListModel) {
        List<SupplierModel> supplierModels = new ArrayList<>();
        if (searrchSupplierListModel == null) {
            return supplierModels;
        }
        if (searrchSupplierListModel.getList() == null) {
            return supplierModels;
        }
        for (SearrchSupplierItemModel searrchSupplierItemModel : searrchSupplierListModel.getList()) {
            SupplierModel supplierModel = new SupplierModel();
            supplierModel.setId(searrchSupplierItemModel.getId());
            supplierModel.setSupplierName(searrchSupplierItemModel.getSupplierName());
            supplierModel.setContactsName(searrchSupplierItemModel.getSupplierContacts());
            supplierModel.setContactsPhone(searrchSupplierItemModel.getSupplierTel());
            supplierModel.setAddress(searrchSupplierItemModel.getSupplierAddress());
            supplierModels.add(supplierModel);
        }
        return supplierModels;
    }

    @Override
    public String toString() {
        return "SearrchSupplierListModel{" +
                "list=" + list +
                '}';
    }
}
