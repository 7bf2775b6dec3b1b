/*
 * Hosts the cash settlement screen: a container fragment whose lazy init loads a new
 * SettleCashPayFragment into its root frame.
 */
package com.dravivia.pos.presentation.view.fragment.settle.cash;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class SettleCashRootFragment extends BaseMainFragment {

    /**
     * Factory that takes no arguments and returns a plain instance.
     */
    public static SettleCashRootFragment markViewReady() {
        SettleCashRootFragment fragment = new SettleCashRootFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        loadRootFragment(R.id.fl_phone_settle_root_container, SettleCashPayFragment.initRmbButtons());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
