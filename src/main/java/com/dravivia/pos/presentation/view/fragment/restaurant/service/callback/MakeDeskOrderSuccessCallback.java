/*
 * Single-method listener that receives the list of DeskOrderModel results after table orders are
 * placed.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service.callback;

import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;

import java.util.List;

/**
 * 桌台下单成功回调
 */
public interface MakeDeskOrderSuccessCallback {

    void makeDeskOrderSuccess(List<DeskOrderModel> orders);
}
