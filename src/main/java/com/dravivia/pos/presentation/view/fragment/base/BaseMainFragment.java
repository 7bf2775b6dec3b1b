/*
 * Makes a back press on a main-screen fragment first clear any loading indicator, then pop one
 * child fragment when the child back stack allows it. Also offers a way to pop the whole child
 * stack.
 */
package com.dravivia.pos.presentation.view.fragment.base;

import android.support.v4.app.FragmentActivity;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主界面 fragment 基类：返回时若子 fragment 栈多于一个且栈顶为 {@link BaseBackFragment}，则弹出子 fragment.
 */
public abstract class BaseMainFragment<T extends BaseEvent> extends BaseFragment<T> {

    private static final String TAG = "BaseMainFragment";

    @Override
    public boolean onBackPressedSupport() {

        // A BaseActivity host has its progress hidden at once, before any popping.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity ba = (BaseActivity)activity;
            ba.hideProgressImmediately();
        }
        int count = getChildFragmentManager().getBackStackEntryCount();
        Logger.d(TAG + " onBackPressedSupport mBackStackEntryCount = " + count);
        SupportFragment fragment = (SupportFragment) getTopChildFragment();
        if (fragment != null) {
            Logger.d(TAG + " topChildfragment = " + fragment.getClass().getSimpleName());
        } else {
            Logger.d(TAG + " topChildfragment = null");
        }
        //子fragment > 1,且，是 BaseBackFragment的子类，直接pop
        if (count > 1 && fragment instanceof BaseBackFragment) {
            // Reached only with more than one child entry. With count 1, nothing is popped and
            // false leaves the back press unconsumed, so the last child stays.
            popChild();
            Logger.d(TAG + " onBackPressedSupport popchild");
            return true;
        }

        return false;
    }

    public void popAllChildren() {
        if (getChildFragmentManager() == null) {
            return;
        }
        int mBackStackEntryCount = getChildFragmentManager().getBackStackEntryCount();
        Logger.d(TAG + " mBackStackEntryCount = " + mBackStackEntryCount);

        // The count is read once, so the loop issues exactly that many pops.
        for (int i = 0; i < mBackStackEntryCount; i++) {
            popChild();
        }
    }
}
