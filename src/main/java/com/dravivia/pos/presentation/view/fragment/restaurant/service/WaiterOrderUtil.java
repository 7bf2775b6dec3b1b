/*
 * Reads the salesman recorded on existing desk orders as a WaiterModel, compares it by id with a
 * chosen waiter, and checks a commodity list for pending main commodities.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ObjectUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;

import java.util.List;

/**
 * 下单订单中的服务员信息处理。
 */
public class WaiterOrderUtil {

    /**
     * Returns null unless some order has isDelete -1 or 0. Then the first order with isDelete not
     * 1, a non-null salesman id and a non-empty name supplies the id and name. Given one order
     * with isDelete 1 and a salesman plus one with isDelete 0 and none, the result is null.
     */
    public static WaiterModel findSalesmanWaiter(List<DeskOrderModel> deskOrderModels) {
        if (CollectionUtil.isEmpty(deskOrderModels)) {
            return null;
        }
        int count = 0;
        for (DeskOrderModel deskOrderModel : deskOrderModels) {
            if (deskOrderModel.getIsDelete() == -1 || deskOrderModel.getIsDelete() == 0) {
                count++;
            }
        }

        if (count == 0) {
            return null;
        }
        for (DeskOrderModel deskOrderModel : deskOrderModels) {
            if (deskOrderModel.getIsDelete() != 1 && ObjectUtil.isNotNull(deskOrderModel.getSalesmanId())
                    && !TextUtil.isEmpty(deskOrderModel.getSalesman())) {
                WaiterModel waiterModel = new WaiterModel();
                waiterModel.setId(deskOrderModel.getSalesmanId());
                waiterModel.setName(deskOrderModel.getSalesman());
                return waiterModel;
            }
        }

        return null;
    }

    /**
     * 判断服务员是否发生变化
     */
    public static boolean isWaiterChanged(List<DeskOrderModel> deskOrders, WaiterModel waiter) {
        // Both missing means unchanged and exactly one missing means changed. Otherwise only ids
        // are compared; names are ignored.
        WaiterModel orderedWaiter = findSalesmanWaiter(deskOrders);
        if (orderedWaiter == null && waiter == null) {
            return false;
        } else if (orderedWaiter == null || waiter == null) {
            return true;
        } else {
            return !ObjectUtil.equals(orderedWaiter.getId(), waiter.getId());
        }
    }

    /**
     * commodities must be non-null; a commodity with order status 1 or 2 and extra type 1 counts,
     * whatever its update type.
     */
    public static boolean hasPendingCommodity(List<CashierCommodityModel> commodities) {
        for (CashierCommodityModel commodity : commodities) {
            int status = commodity.getOrderStatus();
            if ((status == 1 || status == 2) && commodity.getCommodityExtraType() == 1) {
                return true;
            }
        }
        return false;
    }
}
