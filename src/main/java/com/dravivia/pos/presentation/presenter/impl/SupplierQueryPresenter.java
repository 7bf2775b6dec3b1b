/*
 * Turns each supplier action (list all, add, modify, delete, search) into one ObservableRequest.
 * The matching repository method supplies the observable and execute() runs it. onSuccess forwards
 * the result, or onFail forwards the error code and message, to a view interface. Each method
 * casts the one shared view to a different interface, so the BaseView given here must implement
 * the callback interface of every method that will be called. Nothing is cached; the repository
 * and view set in the constructor are the only state.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.SupplierRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.domain.model.param.supplier.AddSupplierPararm;
import com.dravivia.pos.domain.model.model.supplier.SearrchSupplierListModel;
import com.dravivia.pos.domain.model.param.supplier.DeleteSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.ModifySupplierParam;
import com.dravivia.pos.domain.model.param.supplier.SearchSupplierParam;
import com.dravivia.pos.domain.model.param.supplier.QueryAllSupplierParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.SupplierPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Presenter for the supplier dialogs: query, add, modify, delete and search suppliers.
 */
public class SupplierQueryPresenter implements SupplierPresenter {

    /**
     * Shared by all five requests; each anonymous request reads it inside createObservable.
     */
    private SupplierRepository repository;
    private BaseView view;

    public SupplierQueryPresenter(SupplierRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void queryAllSupplier(final QueryAllSupplierParam param) {
        // The cast comes first, so a view lacking QueryAllSupplierView fails with
        // ClassCastException before any request is made.
        final QueryAllSupplierView queryAllSupplierView = (QueryAllSupplierView) view;
        // Because createObservable returns a raw Observable, the compiler does not check that the
        // repository emits PageModel<SupplierModel>; the repository method and this type argument
        // must be kept in step by hand.
        new ObservableRequest<PageModel<SupplierModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.queryAllSupplier(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryAllSupplierView.queryAllSupplierFail(code, msg);
                // Returns true after the failure has been passed to the view; every onFail in this
                // class returns the same value.
                return true;
            }

            @Override
            protected void onSuccess(PageModel<SupplierModel> data) {
                queryAllSupplierView.queryAllSupplierSuccess(data);
            }
        }.execute();
    }

    @Override
    public void addSupplier(final AddSupplierPararm pararm) {
        // Add, modify and delete share the BaseModel result type and differ only in the repository
        // method and the view interface they use.
        final AddSupplierView addSupplierView = (AddSupplierView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // The parameter is captured by the anonymous request and handed to the repository
                // unchanged; nothing is checked here, so a null or incomplete param reaches the
                // repository as is.
                return repository.addSupplier(pararm);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                addSupplierView.addSupplierFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                addSupplierView.addSupplierSuccess(data);
            }
        }.execute();
    }

    @Override
    public void modifySupplier(final ModifySupplierParam param) {
        final ModifySupplierView modifySupplierView = (ModifySupplierView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.modifySupplier(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                modifySupplierView.modifySupplierFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                modifySupplierView.modifySupplierSuccess(data);
            }
        }.execute();
    }

    @Override
    public void deleteSupplier(final DeleteSupplierParam param) {
        // Each method casts on its own, so a view that offers both modify and delete must
        // implement both ModifySupplierView and DeleteSupplierView.
        final DeleteSupplierView deleteSupplierView = (DeleteSupplierView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.deleteSupplier(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                deleteSupplierView.deleteSupplierFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                deleteSupplierView.deleteSupplierSuccess(data);
            }
        }.execute();
    }

    @Override
    public void searchSupplier(final SearchSupplierParam param) {
        // Search yields SearrchSupplierListModel rather than a PageModel, so its success callback
        // receives a different shape from queryAllSupplier.
        final SearchSupplierView searchSupplierView = (SearchSupplierView) view;
        new ObservableRequest<SearrchSupplierListModel>() {
            @Override
            protected Observable createObservable() {
                return repository.searchSupplier(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                searchSupplierView.searchSupplierFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(SearrchSupplierListModel data) {
                searchSupplierView.searchSupplierSuccess(data);
            }
        }.execute();
    }
}
