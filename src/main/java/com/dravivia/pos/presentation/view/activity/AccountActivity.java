/*
 * Hosts the account flow in one container. On start it hides the soft keyboard and loads
 * LoginAccountFragment as the root fragment; it takes no action on any posted event.
 */
package com.dravivia.pos.presentation.view.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.fragment.account.LoginAccountFragment;

/**
 * 账号页面：登录，以及由登录页进入的扫码登录、注册、找回密码、选择门店、创建门店
 */
public class AccountActivity extends BaseCommonActivity<BaseEvent> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Input comes from the on-screen keyboard, so the system keyboard stays hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Unlike MapHostActivity, this load is not guarded by a savedInstanceState check.
        loadRootFragment(R.id.fl_layout_main, LoginAccountFragment.markViewReady());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    /**
     * Empty handler: BaseEvent events reach this activity but cause no action.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
