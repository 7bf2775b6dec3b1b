/*
 * Picks which child settle fragment to load into the container when this root fragment is lazily
 * initialised. For a sale with no member logged in, it loads the NFC card fragment so a card can
 * be read. For returns, or when a member is logged in, it loads the stored-value payment fragment.
 */
package com.dravivia.pos.presentation.view.fragment.settle.storedvalue;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

public class SettleStoredValuePayRootFragment extends BaseMainFragment {

    public static SettleStoredValuePayRootFragment newInstance() {
        return new SettleStoredValuePayRootFragment();
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // If the activity is null, the flag stays false and the order is treated as a sale.
        CashierSettlementActivity activity = (CashierSettlementActivity) this.activity;
        boolean isReturnGoods = false;
        if (activity != null) {
            Logger.d("activity.getSettleModel().getCashierSettleDataModel() = " + activity.getSettleModel().getCashierSettleDataModel());
            final OrderType orderType = activity.getSettleModel().getOrderType();
            // Either of the two return order types counts as a return.
            isReturnGoods = (orderType == OrderType.TYPE_RETURN_GOODS_BY_COMMODITY || orderType == OrderType.TYPE_RETRUN_GOODS_BY_ORDER);
        }
        // For example, a sale with no member goes to the NFC card fragment, while a return without
        // a member still gets the stored-value fragment.
        if (!MemberCache.getInstance().isLogin() && !isReturnGoods) {
            loadRootFragment(R.id.fl_phone_settle_root_container, SettleNfcCardPayFragment.newInstance());
        } else {
            loadRootFragment(R.id.fl_phone_settle_root_container, SettleStoredValuePayFragment.initRmbButtons());
        }
    }


    @Override
    protected void initViews() {
    }

    @Override
    public void onEventMainThread(BaseEvent event) {


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }

}
