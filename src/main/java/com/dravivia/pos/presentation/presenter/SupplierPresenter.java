/*
 * Declares the supplier requests (list, add, modify, delete and search), each with its own nested
 * view. The Success callback receives the result and the Fail callback receives a code and
 * message. Add, modify and delete report only a BaseModel, so a screen sees changed suppliers only
 * by querying again.
 */
package com.dravivia.pos.presentation.presenter;

import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.domain.model.param.supplier.DeleteSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.domain.model.param.supplier.SearchSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:供应商的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface SupplierPresenter {

    /**
     * The full list is paged and arrives as a PageModel of SupplierModel.
     */
    void queryAllSupplier(QueryAllSupplierParam param);

    void addSupplier(AddSupplierPararm pararm);

    void modifySupplier(ModifySupplierParam param);

    void deleteSupplier(DeleteSupplierParam param);

    /**
     * Search results come back as one SearrchSupplierListModel, not as a PageModel like
     * queryAllSupplier.
     */
    void searchSupplier(SearchSupplierParam param);

    interface QueryAllSupplierView extends BaseView {
        void queryAllSupplierSuccess(PageModel<SupplierModel> data);

        void queryAllSupplierFail(int code, String message);
    }

    interface AddSupplierView extends BaseView {
        void addSupplierSuccess(BaseModel data);

        void addSupplierFail(int code, String message);
    }

    interface ModifySupplierView extends BaseView {
        void modifySupplierSuccess(BaseModel data);

        void modifySupplierFail(int code, String message);
    }

    interface DeleteSupplierView extends BaseView {
        void deleteSupplierSuccess(BaseModel data);

        void deleteSupplierFail(int code, String message);
    }

    interface SearchSupplierView extends BaseView {
        void searchSupplierSuccess(SearrchSupplierListModel data);

        void searchSupplierFail(int code, String message);
    }
}
