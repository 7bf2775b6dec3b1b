/*
 * Declares the stock requests: outbound, inbound, detail, delete, list, change detail, confirming
 * stock and querying the whole stock order. Each request has its own nested view, whose Success
 * callback receives the result and whose Fail callback receives a code and message. Several
 * requests share param types, so the method called is what selects the operation and the view that
 * is told.
 */
package com.dravivia.pos.presentation.presenter;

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
import com.dravivia.pos.presentation.view.BaseView;

/**
 * 描述:库存业务的 Presenter，每个请求配一个 View 回调（成功/失败）
 */
public interface StockPresenter {

    /**
     * OutBound and InBound take the same OutBoundParam. They differ only in the method called and
     * in which view receives the result, OutBoundView or InBoundView.
     */
    void OutBound(OutBoundParam param);

    void InBound(OutBoundParam param);

    void Detail(InventoryDetailParam param);

    void Delete(InventoryDeleteParam param);

    /**
     * The result arrives at ListsView.ListSuccess as a PageModel of InventoryListItemModel.
     */
    void List(InventoryListParam param);

    /**
     * Change details are paged and arrive at ChangeDeatilView as a PageModel of
     * ChangeDeatilltemModel.
     */
    void ChangeDeatil(ChangeDeatilParam param);

    /**
     * confirmStock and queryWholeStockOrder both take ConfirmStockParam. The first reports a
     * BaseModel, the second a StockWholeOrderModel.
     */
    void confirmStock(ConfirmStockParam param);

    void queryWholeStockOrder(ConfirmStockParam param);

    interface ChangeDeatilView extends BaseView {
        void ChangeDeatilSuccess(PageModel<ChangeDeatilltemModel> data);

        void ChangeDeatilFail(int code, String message);
    }

    interface ConfirmStockView extends BaseView {
        void confirmStockSuccess(BaseModel data);

        void confirmStockFail(int code, String message);
    }

    interface DeleteView extends BaseView {
        void DeleteSuccess(BaseModel data);

        void DeleteFail(int code, String message);
    }

    interface DetailView extends BaseView {
        void DetailSuccess(InventoryDetailModel data);

        void DetailFail(int code, String message);
    }

    interface InBoundView extends BaseView {
        void InBoundSuccess(BaseModel data);

        void InBoundFail(int code, String message);
    }

    interface ListsView extends BaseView {
        void ListSuccess(PageModel<InventoryListItemModel> data);

        void ListFail(int code, String message);
    }

    interface OutBoundView extends BaseView {
        void OutBoundSuccess(BaseModel data);

        void OutBoundFail(int code, String message);
    }

    interface QueryWholeStockOrderView extends BaseView {
        void queryWholeStockOrderSuccess(StockWholeOrderModel data);

        void queryWholeStockOrderFail(int code, String message);
    }
}
