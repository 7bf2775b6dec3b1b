/*
 * Back handling for top-level screens, where exiting needs a second press within EXIT_INTERVAL_MS.
 * While more than one fragment is on the back stack, a press just pops. Otherwise the first press
 * stores its time and shows a toast. A second press within two seconds asks BackStageLauncher to
 * close the back-office screen and finishes this activity one second later through the main-thread
 * handler.
 */
package com.dravivia.pos.presentation.view.activity.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.view.activity.web.BackStageLauncher;

/**
 * 说明：第一层级的homeActivity  处理返回键的逻辑
 */
public abstract class BaseHomeActivity<T extends BaseEvent> extends BaseActivity<T> {

    private Handler handler;

    private static final long EXIT_INTERVAL_MS = 2000;

    private long lastBackPressTime = 0;

    {
        handler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onBackPressedSupport() {
        int mBackStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Logger.t(TAG).d("onBackPressedSupport pop mBackStackEntryCount = " + mBackStackEntryCount);
        if (mBackStackEntryCount > 1) {
            pop();
        } else {
            // lastBackPressTime starts at 0, so the first press always shows the toast. Example: a
            // press at 0 ms followed by one at 1500 ms exits; a second press at 2500 ms only shows
            // the toast again and restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime < EXIT_INTERVAL_MS) {
                Logger.t(TAG).d("onBackPressedSupport finishAfterTransition");
                BackStageLauncher.requestBackStageClose();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.finishAfterTransition(BaseHomeActivity.this);
                    }
                }, 1000);
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastCommom.ToastShow(this,resources.getString(R.string.txt_tv_exit_app));
            }
        }
    }
}
