/*
 * Holds the card pay flow: when first shown it loads the card pay screen into its container as the
 * root child, and it has no views or event handling of its own.
 */
package com.dravivia.pos.presentation.view.fragment.settle.card;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * Description:刷卡支付Root容器
 */
public class SettleCardPayRootFragment extends BaseMainFragment<BaseEvent> {

    public static SettleCardPayRootFragment newInstance() {
        SettleCardPayRootFragment fragment = new SettleCardPayRootFragment();
        return fragment;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadRootFragment(R.id.fl_phone_settle_root_container, SettleCardPayFragment.newInstance());
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }
}
