/*
 * Lazily created singleton that owns one background HandlerThread. postDelayed queues work on that
 * thread, so tasks run one at a time in order of due time.
 */
package com.dravivia.base.async;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 后台线程执行（可延时）
 */
public class AsyncExecutor {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AsyncExecutor instance;

    private final Handler handler;

    private AsyncExecutor() {
        HandlerThread thread = new HandlerThread("AsyncExecutor");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static AsyncExecutor getInstance() {
        if (instance == null) {
            synchronized (AsyncExecutor.class) {
                if (instance == null) {
                    instance = new AsyncExecutor();
                }
            }
        }
        return instance;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
