/*
 * Wraps each take-out order operation (list orders, order detail, accept, refuse, confirm
 * delivery, refund, read settings) in one ObservableRequest backed by the report repository. For
 * every call the shared view is cast to that operation's callback interface and the repository
 * method builds the observable. execute() then runs it, and onSuccess or onFail forwards the data
 * or the error code and message. The calls are independent: nothing orders them, and no state is
 * kept between them beyond the constructor's repository and view.
 */
package com.dravivia.pos.presentation.presenter.impl;

import com.dravivia.pos.data.repository.ReportRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.PageModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutSettingModel;
import com.dravivia.pos.domain.model.param.takeout.AcceptTakeOutOrderParam;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrderDetailParam;
import com.dravivia.pos.domain.model.param.takeout.QueryTakeOutOrdersParam;
import com.dravivia.pos.domain.model.param.takeout.RefuseTakeOutOrderParam;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderRefundParam;
import com.dravivia.pos.domain.model.param.takeout.TakeOutOrderUserDeliveryParam;
import com.dravivia.pos.domain.request.ObservableRequest;
import com.dravivia.pos.presentation.presenter.TakeOutOrderPresenter;
import com.dravivia.pos.presentation.view.BaseView;

import io.reactivex.rxjava3.core.Observable;

/**
 * Presenter for take-out orders (list, detail, accept, delivery, refund, settings), served by the report repository.
 */
public class TakeOutOrderPresenterImpl implements TakeOutOrderPresenter {

    /**
     * Every take-out call goes to ReportRepository; each anonymous request reads this field when
     * creating its observable.
     */
    private ReportRepository repository;
    private BaseView view;

    public TakeOutOrderPresenterImpl(ReportRepository repository, BaseView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void queryOrders(final QueryTakeOutOrdersParam param) {
        // The cast happens before the request exists, so a view without QueryOrdersView throws
        // ClassCastException and no repository call is made.
        final QueryOrdersView queryOrdersView = (QueryOrdersView) view;
        new ObservableRequest<PageModel<TakeOutOrderModel>>() {
            @Override
            protected Observable createObservable() {
                // createObservable returns a raw Observable, so the compiler does not tie the
                // emitted type to PageModel<TakeOutOrderModel>; the repository method must emit
                // that type.
                return repository.queryOrders(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryOrdersView.queryOrdersFail(code, msg);
                // Returns true once the failure reaches the view; every onFail in this class does
                // the same.
                return true;
            }

            @Override
            protected void onSuccess(PageModel<TakeOutOrderModel> data) {
                queryOrdersView.queryOrdersSuccess(data);
            }
        }.execute();
    }

    @Override
    public void queryOrderDetail(final QueryTakeOutOrderDetailParam param) {
        // Detail is fetched separately from the list; the view receives one
        // TakeOutOrderDetailModel rather than a page.
        final QueryOrderDetailView queryOrderDetailView = (QueryOrderDetailView) view;
        new ObservableRequest<TakeOutOrderDetailModel>() {
            @Override
            protected Observable createObservable() {
                return repository.queryOrderDetail(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                queryOrderDetailView.queryOrderDetailFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(TakeOutOrderDetailModel data) {
                queryOrderDetailView.queryOrderDetailSuccess(data);
            }
        }.execute();
    }

    @Override
    public void acceptOrder(final AcceptTakeOutOrderParam param) {
        // Accept, refuse, delivery and refund all yield BaseModel, so their success callbacks get
        // only the base model and no order data.
        final AcceptOrderView acceptOrderView = (AcceptOrderView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.acceptOrder(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                acceptOrderView.acceptOrderFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                acceptOrderView.acceptOrderSuccess(data);
            }
        }.execute();
    }

    @Override
    public void refuseOrder(final RefuseTakeOutOrderParam param) {
        // Refusal reports through its own RefuseOrderView, so a screen offering both accept and
        // refuse must implement both interfaces.
        final RefuseOrderView refuseOrderView = (RefuseOrderView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.refuseOrder(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                refuseOrderView.refuseOrderFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                refuseOrderView.refuseOrderSuccess(data);
            }
        }.execute();
    }

    @Override
    public void confirmDelivery(final TakeOutOrderUserDeliveryParam param) {
        // The delivery param is passed to the repository unchanged; no checks are made here.
        final ConfirmDeliveryView confirmDeliveryView = (ConfirmDeliveryView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.confirmDelivery(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                confirmDeliveryView.confirmDeliveryFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                confirmDeliveryView.confirmDeliverySuccess(data);
            }
        }.execute();
    }

    @Override
    public void orderRefundOriginalWayChangeToCash(final TakeOutOrderRefundParam param) {
        // The callbacks here are refundFail and refundSuccess on OrderRefundView, not names built
        // from the method name as in the other operations.
        final OrderRefundView orderRefundView = (OrderRefundView) view;
        new ObservableRequest<BaseModel>() {
            @Override
            protected Observable createObservable() {
                return repository.orderRefundOriginalWayChangeToCash(param);
            }

            @Override
            protected boolean onFail(int code, String msg) {
                orderRefundView.refundFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(BaseModel data) {
                orderRefundView.refundSuccess(data);
            }
        }.execute();
    }

    @Override
    public void querySetting() {
        // Takes no input, so every call issues the same querySetting request and the view gets a
        // TakeOutSettingModel.
        final QuerySettingView querySettingView = (QuerySettingView) view;
        new ObservableRequest<TakeOutSettingModel>() {
            @Override
            protected Observable createObservable() {
                return repository.querySetting();
            }

            @Override
            protected boolean onFail(int code, String msg) {
                querySettingView.querySettingFail(code, msg);
                return true;
            }

            @Override
            protected void onSuccess(TakeOutSettingModel data) {
                querySettingView.querySettingSuccess(data);
            }
        }.execute();
    }
}
