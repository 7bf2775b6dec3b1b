/*
 * Hosts WxScanCodeLoginFragment as the only content of fl_layout_main, with the soft keyboard
 * hidden on entry and no fragment transition animation. Touches that no view consumes hide the
 * keyboard, and EventBus events are received and ignored.
 */
package com.dravivia.pos.presentation.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.fragment.account.WxScanCodeLoginFragment;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 微信扫码
 */

public class WechatBindActivity extends BaseCommonActivity<BaseEvent>{
    @Override
    protected void initData(Bundle savedInstanceState) {
        initFragment();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wx_account_bind;
    }

    /**
     * 处理来自EventBus的事件
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        if (event == null) {
            return;
        }
    }

    private void initFragment() {
        // Set before the fragment loads so the keyboard does not open when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WxScanCodeLoginFragment fragment = WxScanCodeLoginFragment.newInstance();
        loadRootFragment(R.id.fl_layout_main, fragment);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only receives touches that no view handled, so tapping empty space
        // hides the keyboard. Only the down action triggers this, and the focus and window-token
        // checks avoid passing null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event still goes to the base class so its default handling is kept.
        return super.onTouchEvent(event);
    }
}
