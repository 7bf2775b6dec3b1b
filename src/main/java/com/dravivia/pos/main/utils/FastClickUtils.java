/*
 * Flags a second click on the same view id within one second. One static record is shared by all
 * views.
 */
package com.dravivia.pos.main.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止同一控件被快速重复点击
 */
public class FastClickUtils {

    private static final long MIN_INTERVAL = 1000L;

    private static int lastViewId = View.NO_ID;
    private static long lastClickTime;

    /**
     * 同一控件在间隔内再次点击返回true
     */
    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view.getId();
        boolean fast = id == lastViewId && now - lastClickTime < MIN_INTERVAL;
        lastViewId = id;
        // Updated even on a fast click, so steady tapping every 500 ms stays blocked. Clicking a
        // different view resets the check.
        lastClickTime = now;
        return fast;
    }
}
