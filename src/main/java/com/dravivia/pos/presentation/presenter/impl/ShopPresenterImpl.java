/*
 * Fetches a shop's info and its operating status from ShopRepository by numeric shop id. Both
 * methods cast the stored BaseView to their own view interface and let an anonymous
 * ObservableRequest call the repository in createObservable. Its success and failure overrides
 * then forward either the result or the code and message to that view.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.ShopRepository;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.domain.model.model.ShopInfoModel;
import com.dravivia.pos.domain.model.model.cashier.ShopOperateStatusModel;
import com.dravivia.pos.presentation.presenter.ShopPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

public class ShopPresenterImpl implements ShopPresenter {

    private ShopRepository repository;
    private BaseView view;

    public ShopPresenterImpl(ShopRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void getShopInfo(long shopId) {
        ShopInfoView shopInfoView = (ShopInfoView) view;
        new ObservableRequest<ShopInfoModel>() {
            // 生成 Observable 用于请求后台数据.
            @Override
            protected Observable createObservable() {
                return repository.getShopInfo(shopId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                shopInfoView.getShopInfoFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(ShopInfoModel baseModel) {
                shopInfoView.getShopInfoSuccess(baseModel);
            }

        }.execute();
    }

    @Override
    public void queryShopOperateStatus(long shopId) {
        // This local shadows the view field, so the field has to be read as this.view. Inside the
        // anonymous class every use of view refers to the cast QueryShopOperateStatusView.
        final QueryShopOperateStatusView view = (QueryShopOperateStatusView) this.view;
        new ObservableRequest<ShopOperateStatusModel>() {

            @Override
            protected Observable createObservable() {
                return repository.queryShopOperateStatus(shopId);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                view.queryShopOperateStatusFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(ShopOperateStatusModel baseModel) {
                view.queryShopOperateStatusSuccess(baseModel);
            }
        }.execute();
    }
}
