/*
 * Builds the retail cashier screen as a container fragment. initViews creates a
 * CommodityActionHandler over the rl_handle_content view. onLazyInitView then loads two panes: a
 * bill fragment on the left, given that handler as its bill callback, and a retail-mode commodity
 * list on the right. Other code can reach the handler through getHandler, open the order bill
 * screen with showOrderBill, or post event code 1 through postMainEvent.
 */
package com.dravivia.pos.presentation.view.fragment.retail.root;

import android.os.Bundle;
import android.text.TextUtils;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.RetailCashierMainEvent;
import com.dravivia.pos.presentation.view.business.common.CameraScanCodeHandler;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderBillFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.RetailCommodityBillFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityActionHandler;
import com.dravivia.pos.presentation.view.fragment.retail.right.CommodityListRootFragment;

import de.greenrobot.event.EventBus;

/**
 * 收银台根容器
 */
public class RetailCashierMainFragment extends BaseMainFragment<RetailCashierMainEvent> {

    private static final String TAG = RetailCashierMainFragment.class.getSimpleName();

    /**
     * Shared between the left bill fragment, which reports bill actions to it, and callers of
     * getHandler; stays null until initViews runs.
     */
    private CommodityActionHandler handler;

    public static RetailCashierMainFragment markViewReady() {
        return new RetailCashierMainFragment();
    }

    @Override
    protected void initViews() {
        initHandler();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //分区装载
        loadRootFragments();
    }

    private void initHandler() {
        handler = new CommodityActionHandler(context, findRootChildView(R.id.rl_handle_content));
    }

    //子fragment根容器
    private void loadRootFragments() {
        //左区
        RetailCommodityBillFragment rightRoot = RetailCommodityBillFragment.newInstance();
        // Relies on initViews having built the handler already; if this ran first the bill
        // fragment would get a null callback.
        rightRoot.setBillCallback(handler);
        loadRootFragment(R.id.rl_left_content, rightRoot);
        //右区
        loadRootFragment(R.id.rl_right_content, CommodityListRootFragment.newInstance(IndustryMode.MODE_RETAIL));
    }

    public void showOrderBill() {
        start(OrderBillFragment.newInstance());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_desk_main;
    }

    @Override
    public void onEventMainThread(RetailCashierMainEvent event) {

    }


    public CommodityActionHandler getHandler() {
        return this.handler;
    }

    /**
     * 启动camera扫描
     */
    private void startCameraScan() {
        CameraScanCodeHandler.getInstance().setResultCallback(new CameraScanCodeHandler.IResultCallback() {
            @Override
            public void onResult(String result) {
                // Null or empty scan results are dropped, so only a real code becomes a bill event
                // with code 15 on the default EventBus.
                if (!TextUtils.isEmpty(result)) {
                    //扫描到结果后发送收银单据事件
                    EventBus.getDefault().post(new CashierCommodityBillEvent(15, result));
                }
            }
        }).startScan(getActivity());
    }


    public static void postMainEvent() {
        RetailCashierMainEvent event = new RetailCashierMainEvent(1);
        EventBus.getDefault().post(event);
    }

}
