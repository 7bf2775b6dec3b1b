/*
 * Handles a shop's commodity labels: it lists, adds, updates and deletes labels and counts the
 * commodities under a label, sending each request to CommodityRepository and the result back to
 * the view. Each public method casts the shared BaseView to the callback interface for that
 * action. It then builds an anonymous ObservableRequest whose createObservable calls the
 * repository and runs execute. Failures go to the view's Fail callback with the code and message
 * unchanged, and successes go to its Success callback. The repository and view given to the
 * constructor are the only state.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.CommodityRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityLabelModel;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelAddParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelDeleteParam;
import com.dravivia.pos.domain.model.param.commodity.archives.CommodityLabelUpdateParam;
import com.dravivia.pos.domain.model.param.commodity.archives.QueryLabelCommodityCountParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.CommodityLabelManagerPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * @Description: 商品标签管理Presenter实现类
 */
public class CommodityLabelManagerPresenterImpl implements CommodityLabelManagerPresenter {

    /**
     * Cast to a different callback interface in each method, so the view passed in must implement
     * all of those it will be asked to use, or that method throws ClassCastException at its first
     * line.
     */
    private BaseView view;
    private CommodityRepository repository;

    /**
     * Same argument order as CommodityArchivesPresenterImpl: repository first, then view.
     */
    public CommodityLabelManagerPresenterImpl(CommodityRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void queryShopCommodityLabelList(long shopId) {
        // The cast happens before any request is built, so a view of the wrong type fails at once
        // and nothing is sent.
        final QueryShopCommodityLabelListView v = (QueryShopCommodityLabelListView) this.view;
        new ObservableRequest<List<CommodityLabelModel>>() {
            @Override
            protected Observable createObservable() {
                // shopId is a primitive long and goes to the repository with no range check.
                return repository.queryShopCommodityLabelList(shopId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryShopCommodityLabelListFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(List<CommodityLabelModel> list) {
                // The list is passed on as received, with no sorting or filtering here.
                v.queryShopCommodityLabelListSuccess(list);
            }
        }.execute();
    }

    @Override
    public void updateShopCommodityLabel(CommodityLabelUpdateParam param) {
        final UpdateShopCommodityLabelView v = (UpdateShopCommodityLabelView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // Edits, additions and deletions each use their own parameter type, so the
                // compiler keeps a caller from sending the wrong shape to the repository.
                return repository.updateShopCommodityLabel(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.updateShopCommodityLabelFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                // The raw BaseModel is passed on unread; any message or id in it is for the view
                // to extract.
                v.updateShopCommodityLabelSuccess(result);
            }
        }.execute();
    }


    @Override
    public void addShopCommodityLabel(CommodityLabelAddParam param) {
        final AddShopCommodityLabelView v = (AddShopCommodityLabelView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // Creation goes through the same repository as the listing, so the view must ask
                // for the list again itself if it wants to see the new label.
                return repository.addShopCommodityLabel(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.addShopCommodityLabelFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                v.addShopCommodityLabelSuccess(result);
            }
        }.execute();
    }


    @Override
    public void deleteShopCommodityLabel(CommodityLabelDeleteParam param) {
        final DeleteShopCommodityLabelView v = (DeleteShopCommodityLabelView) this.view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                // Deletion reports only a BaseModel; any commodities that still use the label are
                // not checked here.
                return repository.deleteShopCommodityLabel(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.deleteShopCommodityLabelFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                v.deleteShopCommodityLabelSuccess(result);
            }
        }.execute();
    }


    @Override
    public void queryLabelCommodityCount(QueryLabelCommodityCountParam param) {
        final QueryLabelCommodityCountView v = (QueryLabelCommodityCountView) this.view;
        // Declared with a raw BaseModel, so the count stays inside the wrapper and the view must
        // read it out itself.
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryLabelCommodityCount(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                v.queryLabelCommodityCountFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel result) {
                // Success hands over the wrapper as is; no number is extracted or checked in this
                // presenter.
                v.queryLabelCommodityCountSuccess(result);
            }
        }.execute();

    }


}
