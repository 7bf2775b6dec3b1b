/*
 * Shows the order-mark bar above the bill with its waiter and number-plate parts, driven by two
 * flags. The waiter flag comes from CashierConfigureHelper configuration: it is applied at
 * construction when a list is already loaded and again on every notification. The plate flag comes
 * from NumberPlateManager status: it is applied from the current status and again on every change.
 * Both paths end in updateVisibility, which shows the bar when either part is visible and aligns
 * the plate part depending on whether the waiter part is shown too.
 */
package com.dravivia.pos.presentation.view.fragment.retail.left.handler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierConfigureModel;
import com.dravivia.pos.domain.model.model.cashier.NumberPlateStatusModel;
import com.dravivia.pos.presentation.view.business.common.CashierConfigureHelper;
import com.dravivia.pos.presentation.view.business.common.NumberPlateManager;

import java.util.List;

/**
 * <p>类说明</p>
 * 1、根据参数配置来显示对应的项
 * <p>
 * 功能点：订单标记、服务员、牌号;
 *
 */

public class OrderMarkViewHelper {

    private View orderMarkTop;
    private View waiterInfo; //服务员信息
    private View cardNumberInfo; //牌号信息
    private Context context;
    private View rootView;

    private boolean numberPlateVisible = false;
    private boolean waiterVisible = false;

    public OrderMarkViewHelper(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        bindViews();
    }

    private void bindViews() {
        // With no root view or context, nothing is bound and no observer is registered, so the
        // view fields stay null and no update ever runs.
        if (rootView == null || context == null) {
            return;
        }
        orderMarkTop = rootView.findViewById(R.id.rl_order_mark_top);

        waiterInfo = rootView.findViewById(R.id.ll_waiter_info);
        cardNumberInfo = rootView.findViewById(R.id.ll_card_number_info);

        CashierConfigureHelper.getInstance().addObserver(new CashierConfigureHelper.OnConfigureObservble() {
            @Override
            public void onConfigure() {
                refreshConfigure();
            }

            @Override
            public void onError() {

            }
        });
        // An empty or null list skips the initial refresh, and the flags keep their false defaults
        // until a notification arrives.
        if (!CollectionUtil.isEmpty(CashierConfigureHelper.getInstance().getConfigureList())) {
            refreshConfigure();
        }

        // 牌号监听
        NumberPlateManager.getInstance().addObserver(getClass().getSimpleName(),
                numberPlateStatusModel -> onNumberPlateChanged(numberPlateStatusModel));
        // Seeds the plate flag from the status the manager already holds; a null status leaves it
        // false until the observer fires.
        NumberPlateStatusModel numberPlateStatusModel = NumberPlateManager.getInstance().getStatus();
        if (numberPlateStatusModel != null) { // 用当前已有的牌号状态先刷新一次
            updateNumberPlate(numberPlateStatusModel);
        }
    }

    private void onNumberPlateChanged(NumberPlateStatusModel model) {
        updateNumberPlate(model);
    }

    //----服务员----

    private void refreshConfigure() {
        List<CashierConfigureModel> models = CashierConfigureHelper.getInstance().getConfigureList();
        if (models == null) {
            return;
        }

        // Only entries with mark 6 matter, and the last one wins; a list without one keeps the
        // previous waiter flag. Status 1 shows the waiter part, any other status hides it.
        int mark = 0;
        for (CashierConfigureModel model : models) {
            mark = model.getMark();
            switch (mark) {
                case 6:
                    waiterVisible = model.getStatus() == 1 ? true : false;
                    break;
            }
        }
        updateVisibility();
    }

    // ----- 牌号 ----

    private void updateNumberPlate(NumberPlateStatusModel model) {
        // Same rule as the number-card button: plates enabled and type 0; a null status hides the
        // plate part.
        if (model != null && model.isEnableNumberPlate() && model.getNumberPlateType() == 0) {
            numberPlateVisible = true;
        } else {
            numberPlateVisible = false;
        }
        updateVisibility();
    }

    private void updateVisibility() {
        waiterInfo.setVisibility(waiterVisible ? View.VISIBLE : View.GONE);
        cardNumberInfo.setVisibility(numberPlateVisible ? View.VISIBLE : View.GONE);
        orderMarkTop.setVisibility(waiterVisible || numberPlateVisible ? View.VISIBLE : View.GONE);

        // The plate part alone is aligned left, and the plate part with the waiter part is aligned
        // right. When the plate part is hidden, its params are left unchanged. The new params
        // carry no margins, which replaces any margins set in the layout.
        if (!waiterVisible && numberPlateVisible) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            cardNumberInfo.setLayoutParams(params);
        } else if (waiterVisible && numberPlateVisible) {//都显示的情况下，牌号需要靠右布局
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cardNumberInfo.setLayoutParams(params);
        }
    }

}
