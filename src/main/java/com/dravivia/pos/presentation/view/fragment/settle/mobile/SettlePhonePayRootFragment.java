/*
 * Acts as the container for phone payment. On lazy initialisation it loads a new
 * SettlePhonePayFragment into its root container, so the scan-code and input-code screens that
 * fragment starts stack inside this container.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 功能：手机支付根容器Fragment
 */
public class SettlePhonePayRootFragment extends BaseMainFragment {

    public static SettlePhonePayRootFragment newInstance() {
        return new SettlePhonePayRootFragment();
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Loading here rather than in initViews creates the pay screen only on first lazy
        // initialisation.
        loadRootFragment(R.id.fl_phone_settle_root_container,
                SettlePhonePayFragment.newInstance());
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }
}
