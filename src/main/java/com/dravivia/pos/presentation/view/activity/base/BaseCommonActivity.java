/*
 * Back handling for ordinary screens: it pops fragments while more than one is stacked and
 * otherwise finishes the activity.
 */
package com.dravivia.pos.presentation.view.activity.base;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.events.BaseEvent;

/**
 * 处理返回逻辑的Activity基类
 */
public abstract class BaseCommonActivity<T extends BaseEvent> extends BaseActivity<T> {

    @Override
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public abstract void onEventMainThread(T event);

    @Override
    public abstract int getLayoutId();

    @Override
    public void onBackPressedSupport() {
        int mBackStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Logger.t(TAG).d("onBackPressedSupport pop mBackStackEntryCount = " + mBackStackEntryCount);
        // Example: with 2 entries the top fragment is popped; with 1 the activity finishes rather
        // than leaving an empty container.
        if (mBackStackEntryCount > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }
}
