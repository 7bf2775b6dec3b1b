/*
 * Hosts the sign-bill settle screen: on lazy init it loads a new SettleSignBillFragment as root
 * into its container layout.
 */
package com.dravivia.pos.presentation.view.fragment.settle.signbill;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 收银结算-签单结算
 */

public class SettleSignBillRootFragment extends BaseMainFragment {

    public static SettleSignBillRootFragment newInstance() {
        SettleSignBillRootFragment fragment = new SettleSignBillRootFragment();
        return fragment;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The child is placed only after the base lazy init has run, and a new instance is created
        // for each call.
        loadRootFragment(R.id.fl_phone_settle_root_container, SettleSignBillFragment.initRmbButtons());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
