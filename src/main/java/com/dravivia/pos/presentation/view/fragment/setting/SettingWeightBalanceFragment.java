/*
 * Supplies the fragment_setting_weight_balance layout to BaseMainFragment. The event handler and
 * initViews are empty, and lazy init only calls the base class.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 设置 - 电子称界面
 */
public class SettingWeightBalanceFragment extends BaseMainFragment {

    private static final String TAG = "SettingWeightBalanceFragment";

    /**
     * Only returns a new instance; it does not touch any view.
     */
    public static SettingWeightBalanceFragment markViewReady() {
        return new SettingWeightBalanceFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_weight_balance;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }
}
