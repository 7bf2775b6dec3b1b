package com.dravivia.common.android.common.utils;

import android.os.SystemClock;

/**
 * 防止重复点击：每个持有者用自己的实例，间隔内的第二次点击被判为快速点击
 */
public class FastClickUtil {

    private static final long DEFAULT_INTERVAL = 1000L;

    private long lastClickTime;

    public static FastClickUtil get() {
        return new FastClickUtil();
    }

    public boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    /**
     * A rejected click does not move the time forward, so the window counts from the last
     * accepted click.
     */
    public boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
