/*
 * Declares supplier data operations: paged listing, add, delete, modify and search, each returned
 * as an RxJava Observable of RxData.
 */
package com.dravivia.pos.data.repository;

import com.dravivia.common.network.bean.RxData;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.domain.model.param.supplier.DeleteSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.SearchSupplierParam;

import io.reactivex.rxjava3.core.Observable;

/**
 * 描述:仓库 - 供应商
 */
public interface SupplierRepository {

    /**
     * The full list is paged in PageModel, whereas searchSupplier yields a single
     * SearrchSupplierListModel.
     */
    Observable<RxData<PageModel<SupplierModel>>> queryAllSupplier(QueryAllSupplierParam param);

    /**
     * Add, delete and modify each take their own param type and yield only a BaseModel.
     */
    Observable<RxData<BaseModel>> addSupplier(AddSupplierPararm pararm);

    Observable<RxData<BaseModel>> deleteSupplier(DeleteSupplierParam param);

    Observable<RxData<BaseModel>> modifySupplier(ModifySupplierParam param);

    /**
     * Search takes SearchSupplierParam, not QueryAllSupplierParam, so the two filters are built
     * separately.
     */
    Observable<RxData<SearrchSupplierListModel>> searchSupplier(SearchSupplierParam param);

}
