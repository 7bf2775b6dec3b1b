package com.dravivia.pos.presentation.view.fragment.settle.wxfacepay;

import android.os.Bundle;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * This is a container only. It has no views or event handling of its own and hosts
 * SettleWxFacePayFragment in its layout's root container.
 */
public class SettleWxFacePayRootFragment extends BaseMainFragment {

    public static SettleWxFacePayRootFragment newInstance() {
        return new SettleWxFacePayRootFragment();
    }

    /**
     * 懒加载子界面
     *
     * @param savedInstanceState 保存的 Bundle 参数
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The pay fragment is created only when the lazy init runs, not when this root fragment is
        // constructed.
        loadRootFragment(R.id.fl_phone_settle_root_container, SettleWxFacePayFragment.initRmbButtons());
    }

    /**
     * 初始化 UI 控件
     */
    @Override
    protected void initViews() {

    }

    /**
     * EventBus 监听事件，根据事件类型执行指定操作
     *
     * @param event EventBus 事件
     */
    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    /**
     * 获得 ${Fragment 布局} 对应的 resId
     *
     * @return resId
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_root;
    }
}
