/*
 * Drives stock operations against StockRepository: outbound and inbound movements, inventory
 * detail, deletion, paged inventory lists, paged change details, stock confirmation and whole
 * stock-order lookup. Every method follows one path: cast the shared BaseView to the view
 * interface it reports to, then let an anonymous ObservableRequest call the same-named repository
 * method with the given parameter. The typed result, or the failure code and message, is then
 * forwarded to that view, and every onFail returns true. No state is kept between calls beyond the
 * two constructor-set fields.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.StockRepository;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.commodity.ChangeDeatilltemModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryDetailModel;
import com.dravivia.pos.domain.model.model.commodity.InventoryListItemModel;
import com.dravivia.pos.domain.model.model.commodity.StockWholeOrderModel;
import com.dravivia.pos.domain.model.param.commodity.ChangeDeatilParam;
import com.dravivia.pos.domain.model.param.commodity.ConfirmStockParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryDetailParam;
import com.dravivia.pos.domain.model.param.commodity.InventoryListParam;
import com.dravivia.pos.domain.model.param.commodity.OutBoundParam;
import com.dravivia.pos.presentation.presenter.StockPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

public class StockPresenterImpl implements StockPresenter {

    private BaseView view;
    private StockRepository repository;

    /**
     * Takes the view first and the repository second, the reverse of SettingPresenterImpl and
     * ShopPresenterImpl. Because the two parameter types differ, swapped arguments fail to compile
     * rather than misbehave.
     */
    public StockPresenterImpl(BaseView view, StockRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void OutBound(OutBoundParam param) {
        // A view that does not implement OutBoundView makes this cast throw ClassCastException
        // before any request is built.
        final OutBoundView outBoundView = (OutBoundView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.OutBound(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                outBoundView.OutBoundFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                outBoundView.OutBoundSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void InBound(OutBoundParam param) {
        // InBound is driven by OutBoundParam, the same parameter type as OutBound; the direction
        // of the movement depends only on which repository method runs.
        final InBoundView inBoundView = (InBoundView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.InBound(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                inBoundView.InBoundFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                inBoundView.InBoundSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void Detail(InventoryDetailParam param) {
        // Receives a single InventoryDetailModel, unlike List and ChangeDeatil, which receive
        // paged PageModel results.
        final DetailView detailView = (DetailView) view;
        new ObservableRequest<InventoryDetailModel>() {
            @Override
            protected Observable createObservable() {
                return repository.Detail(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                detailView.DetailFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(InventoryDetailModel baseModel) {
                detailView.DetailSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void Delete(InventoryDeleteParam param) {
        final DeleteView deleteView = (DeleteView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.Delete(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                deleteView.DeleteFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                deleteView.DeleteSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void List(InventoryListParam param) {
        // The PageModel of InventoryListItemModel is given to ListsView whole. The presenter keeps
        // no record of the page requested, so the caller must track paging through
        // InventoryListParam.
        final ListsView listsView = (ListsView) view;
        new ObservableRequest<PageModel<InventoryListItemModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.List(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                listsView.ListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<InventoryListItemModel> baseModel) {
                listsView.ListSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void ChangeDeatil(ChangeDeatilParam param) {
        final ChangeDeatilView changeDeatilView = (ChangeDeatilView) view;
        // Same paged shape as List, but the rows are ChangeDeatilltemModel entries.
        new ObservableRequest<PageModel<ChangeDeatilltemModel>>() {
            @Override
            protected Observable createObservable() {
                return repository.ChangeDeatil(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                changeDeatilView.ChangeDeatilFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(PageModel<ChangeDeatilltemModel> baseModel) {
                changeDeatilView.ChangeDeatilSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void confirmStock(ConfirmStockParam param) {
        ConfirmStockView confirmStockView = (ConfirmStockView) view;
        new ObservableRequest<BaseModel>() {

            @Override
            protected Observable createObservable() {
                return repository.confirmStock(param);
            }

            // The parameters i and s carry the same failure code and message as code and msg in
            // the other handlers, and are forwarded unchanged.
            @Override
            protected boolean onFail(int i, String s) {
                confirmStockView.confirmStockFail(i, s);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel baseModel) {
                // The confirmation result is passed on as a BaseModel. No queryWholeStockOrder
                // call follows it, so any refresh is up to the view.
                confirmStockView.confirmStockSuccess(baseModel);
            }
        }.execute();
    }

    @Override
    public void queryWholeStockOrder(ConfirmStockParam param) {
        // queryWholeStockOrder reuses ConfirmStockParam, so one parameter object can drive both
        // the confirmation and the lookup. The lookup returns a StockWholeOrderModel rather than a
        // bare BaseModel.
        QueryWholeStockOrderView queryWholeStockOrderView = (QueryWholeStockOrderView) view;
        new ObservableRequest<StockWholeOrderModel>() {

            @Override
            protected Observable createObservable() {
                return repository.queryWholeStockOrder(param);
            }

            @Override
            protected boolean onFail(int i, String s) {
                queryWholeStockOrderView.queryWholeStockOrderFail(i, s);
                return true;
            }

            @Override
            protected void onSuccess(StockWholeOrderModel baseModel) {
                queryWholeStockOrderView.queryWholeStockOrderSuccess(baseModel);
            }
        }.execute();
    }

}
