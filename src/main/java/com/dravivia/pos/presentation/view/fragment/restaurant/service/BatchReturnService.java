/*
 * Flags the served, batch-chosen commodities for return with a reason and gives their attached
 * charging commodities the same flags. It then resubmits the full commodity list through
 * MakeDeskOrderHandler against the existing desk orders. Subclasses plug in through hooks:
 * beforeReturn runs just before submission. On success hideLoading, onDeskOrdersReturned and
 * onBatchReturnFinished run in that order. On failure hideLoading runs, the error message is
 * toasted and every flag is reset.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.MakeDeskOrderHandler;

import java.util.List;

/**
 * 批量退菜的收集与提交流程（委托操作）。
 */
public abstract class BatchReturnService {

    /**
     * Same tag string as UnorderedBatchDeleteService, so both batch flows log under one tag.
     */
    private static final String TAG = "RestaurantBatchDelete";

    public void batchReturnOrdered(Context context, List<CashierCommodityModel> commodities, List<DeskOrderModel> deskOrders, List<DeskModel> desks, WaiterModel waiterModel, String reason) {
        // 待批量退菜商品列表
        List<CashierCommodityModel> batchReturnOrderedList = ChargingCommodityHelper.filterServedBatchChoice(commodities);
        // An empty selection shows a tip and returns before any hook or request runs.
        if (CollectionUtil.isEmpty(batchReturnOrderedList)) {
            ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_table_tips_25));
            return;
        }

        // The models are changed in place. The full commodities list handed to the handler
        // therefore already carries the return marks: waitReturn true, update type 3 and the
        // reason.
        for (CashierCommodityModel cashierCommodity : batchReturnOrderedList) {
            cashierCommodity.setWaitReturn(true);
            cashierCommodity.setUpdateType(3);
            cashierCommodity.setReason(reason);
            // Charging children are looked up in the full list and attached to the parent through
            // setChargings. The failure path later finds them again through getChargings.
            List<CashierCommodityModel> childChargingCommodity = ChargingCommodityHelper.collectChargingCommodities(cashierCommodity, commodities);
            if (!CollectionUtil.isEmpty(childChargingCommodity)) {
                for (CashierCommodityModel commodity : childChargingCommodity) {
                    commodity.setWaitReturn(true);
                    commodity.setUpdateType(3);
                    commodity.setReason(reason);
                }
                cashierCommodity.setChargings(childChargingCommodity);
            }
        }

        // 商品退菜
        beforeReturn();
        MakeDeskOrderHandler makeDeskOrderHandler = new MakeDeskOrderHandler() {
            @Override
            public void makeDeskOrderSuccess(List<DeskOrderModel> deskOrders) {
                hideLoading();
                onDeskOrdersReturned(deskOrders);
                Logger.t(TAG).d("已下单商品批量退菜成功...");
                onBatchReturnFinished();
            }

            @Override
            public void makeDeskOrderFail(int errorCode, String errMsg) {
                hideLoading();
                ToastCommom.ToastShow(errMsg);
                // Rollback resets parents and their attached children to waitReturn false, update
                // type 1 and no reason; a parent with no chargings skips the inner loop.
                for (CashierCommodityModel cashierCommodity : batchReturnOrderedList) {
                    cashierCommodity.setWaitReturn(false);
                    cashierCommodity.setUpdateType(1);
                    cashierCommodity.setReason(null);
                    List<CashierCommodityModel> childChargingCommodity = cashierCommodity.getChargings();
                    if (CollectionUtil.isEmpty(childChargingCommodity)) {
                        continue;
                    }
                    for (CashierCommodityModel commodity : childChargingCommodity) {
                        commodity.setWaitReturn(false);
                        commodity.setUpdateType(1);
                        commodity.setReason(null);
                    }
                }
                Logger.t(TAG).d("已下单商品批量退菜失败 ### errMsg = " + errMsg);
            }
        };
        // Desks, waiter and commodities are set before submitOrderWithExistingOrders, which starts
        // the request whose outcome arrives in the callbacks above.
        makeDeskOrderHandler.setDesks(desks);
        makeDeskOrderHandler.setWaiter(waiterModel);
        makeDeskOrderHandler.setCommodities(commodities);
        makeDeskOrderHandler.submitOrderWithExistingOrders(deskOrders);
    }

    /**
     * No-op by default; called after all marks are set and right before submission.
     */
    protected void beforeReturn() {}

    protected abstract void onDeskOrdersReturned(List<DeskOrderModel> deskOrders);

    protected abstract void onBatchReturnFinished();

    protected void hideLoading() {}
}
