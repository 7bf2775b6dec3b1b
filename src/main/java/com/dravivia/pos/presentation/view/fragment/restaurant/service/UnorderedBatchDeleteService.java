/*
 * Deletes the pending, batch-chosen commodities. Those flagged as new additions go straight to the
 * deleteCommodity hook; the rest are marked waitDelete and the full list is submitted through
 * MakeDeskOrderHandler. On success onDeskOrdersMade runs, then the waiting items are deleted, then
 * onBatchDeleteFinished runs. On failure only the waitDelete marks are cleared.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 未下单商品的批量删除流程。
 */
public abstract class UnorderedBatchDeleteService {

    /**
     * Shares its tag string with BatchReturnService.
     */
    private static final String TAG = "RestaurantBatchDelete";

    public void batchDeleteUnordered(Context context, List<CashierCommodityModel> commodities, List<DeskOrderModel> deskOrders, List<DeskModel> desks, WaiterModel waiterModel) {
        // 待批量选择商品列表
        List<CashierCommodityModel> batchChoiceUnOrderedList = ChargingCommodityHelper.filterPendingBatchChoice(commodities);
        // An empty selection shows a tip and returns before any hook, deletion or request.
        if (CollectionUtil.isEmpty(batchChoiceUnOrderedList)) {
            ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_table_tips_24));
            return;
        }

        List<CashierCommodityModel> deleteNowList = new ArrayList<>();
        List<CashierCommodityModel> deleteWaitList = new ArrayList<>();
        for (CashierCommodityModel c : batchChoiceUnOrderedList) {
            // New additions are deleted without a server call. All others are marked before
            // submission, so the submitted list carries the mark.
            if (c.isNewAdd()) {
                deleteNowList.add(c);
            } else {
                c.setWaitDelete(true);
                deleteWaitList.add(c);
            }
        }

        // 先删除未下单直接可删除的商品
        for (CashierCommodityModel c : deleteNowList) {
            deleteCommodity(c);
        }

        // 其余商品需调用下单接口删除
        beforeDelete();
        MakeDeskOrderHandler makeDeskOrderHandler = new MakeDeskOrderHandler() {
            @Override
            public void makeDeskOrderSuccess(List<DeskOrderModel> deskOrders) {
                hideLoading();
                // onDeskOrdersMade sees the new orders before the waiting commodities are deleted.
                onDeskOrdersMade(deskOrders);
                Logger.t(TAG).d("未下单商品批量删除成功...");
                // 再删除待删除列表
                for (CashierCommodityModel c : deleteWaitList) {
                    deleteCommodity(c);
                }
                onBatchDeleteFinished();
            }

            @Override
            public void makeDeskOrderFail(int errCode, String errMsg) {
                hideLoading();
                ToastCommom.ToastShow(errMsg);
                // Failure clears waitDelete only; items already deleted as new additions stay
                // deleted.
                for (CashierCommodityModel c : deleteWaitList) {
                    c.setWaitDelete(false);
                }
                Logger.t(TAG).d("未下单商品批量删除失败 ### errMsg = " + errMsg);
            }
        };
        makeDeskOrderHandler.setDesks(desks);
        makeDeskOrderHandler.setWaiter(waiterModel);
        makeDeskOrderHandler.setCommodities(commodities);
        makeDeskOrderHandler.submitOrderWithExistingOrders(deskOrders);
    }

    protected void beforeDelete() {}

    /**
     * Called once for each new addition immediately, and once for each waiting item after a
     * successful request.
     */
    protected abstract void deleteCommodity(CashierCommodityModel commodity);

    protected abstract void onDeskOrdersMade(List<DeskOrderModel> deskOrders);

    protected void hideLoading() {}

    protected abstract void onBatchDeleteFinished();
}
