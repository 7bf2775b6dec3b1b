/*
 * Base class for desk order services: it holds the current screen's commodities and selected
 * desks, which callers set before an operation and subclasses read. lockBusiness and
 * unlockBusiness show and hide a loading indicator through ActivityCaller and are meant to be
 * paired around asynchronous requests.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import android.content.Context;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.presentation.view.business.common.ActivityCaller;

import java.util.ArrayList;
import java.util.List;

/*
 * 桌台点单操作Service基类
 */
public class DeskOrderBaseService {
    //当前收银界面选择的商品
    protected ArrayList<CashierCommodityModel> commodities;

    //当前收银界面选中的桌台
    protected List<DeskModel> desks;

    public void setCommodities(ArrayList<CashierCommodityModel> commodities) {
        // The caller's list object itself is stored, so later changes made by the caller are
        // visible here.
        this.commodities = commodities;
    }

    public void setDesks(List<DeskModel> desks) {
        this.desks = desks;
    }

    //加载弹框并挂起当前业务流程
    protected void lockBusiness(Context context) {
        ActivityCaller.create(context)
                .showLoading();
    }

    //解除当前业务流程的挂起
    protected void unlockBusiness(Context context) {
        ActivityCaller.create(context)
                .hideLoading();
    }

}
