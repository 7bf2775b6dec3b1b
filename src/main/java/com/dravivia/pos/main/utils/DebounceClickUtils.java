/*
 * Wraps a click listener so any click within interval milliseconds of the last accepted click is
 * dropped. Timing uses elapsedRealtime, so wall-clock changes do not affect it.
 */
package com.dravivia.pos.main.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击防抖：间隔内的重复点击被忽略
 */
public class DebounceClickUtils {

    public static void setDebounceClickListener(View view, final long interval, final View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Per-view state where 0 means no accepted click yet, so the first click always
            // passes. Ignored clicks do not move it: with interval 500, clicks at 1000, 1300 and
            // 1600 drop only 1300.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClickTime != 0 && now - lastClickTime < interval) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
