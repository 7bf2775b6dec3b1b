/*
 * Declares the take-out order requests: listing, detail, accepting, refusing, confirming delivery,
 * switching a refund to cash, and reading the take-out settings. Each request has a nested view
 * whose Success callback receives the result and whose Fail callback receives a code and message.
 * Only the two queries and querySetting return data models; the order actions report a BaseModel,
 * so the order list must be queried again to see their effect.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:外卖订单的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface TakeOutOrderPresenter {

    /**
     * Orders are paged and arrive as a PageModel of TakeOutOrderModel.
     */
    void queryOrders(QueryTakeOutOrdersParam param);

    /**
     * The detail arrives as a TakeOutOrderDetailModel, a different type from the list items.
     */
    void queryOrderDetail(QueryTakeOutOrderDetailParam param);

    void acceptOrder(AcceptTakeOutOrderParam param);

    void refuseOrder(RefuseTakeOutOrderParam param);

    void confirmDelivery(TakeOutOrderUserDeliveryParam param);

    /**
     * The result goes to OrderRefundView, whose callbacks are named refundSuccess and refundFail
     * rather than after this method.
     */
    void orderRefundOriginalWayChangeToCash(TakeOutOrderRefundParam param);

    /**
     * This is the only request here with no argument, so nothing from the caller narrows which
     * settings are returned.
     */
    void querySetting();

    interface QueryOrdersView extends BaseView {
        void queryOrdersSuccess(PageModel<TakeOutOrderModel> data);

        void queryOrdersFail(int code, String message);
    }

    interface QueryOrderDetailView extends BaseView {
        void queryOrderDetailSuccess(TakeOutOrderDetailModel data);

        void queryOrderDetailFail(int code, String message);
    }

    interface AcceptOrderView extends BaseView {
        void acceptOrderSuccess(BaseModel data);

        void acceptOrderFail(int code, String message);
    }

    interface RefuseOrderView extends BaseView {
        void refuseOrderSuccess(BaseModel data);

        void refuseOrderFail(int code, String message);
    }

    interface ConfirmDeliveryView extends BaseView {
        void confirmDeliverySuccess(BaseModel data);

        void confirmDeliveryFail(int code, String message);
    }

    interface OrderRefundView extends BaseView {
        void refundSuccess(BaseModel data);

        void refundFail(int code, String message);
    }

    interface QuerySettingView extends BaseView {
        void querySettingSuccess(TakeOutSettingModel data);

        void querySettingFail(int code, String message);
    }
}
