/*
 * A lazily created singleton that runs a Runnable on the main thread, either at once or by posting
 * it to a Handler bound to the main Looper.
 */
package com.dravivia.printer.universal.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class ThreadUtil {

    private static ThreadUtil instance;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadUtil() {
    }

    public static synchronized ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    public void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from other threads it is
        // queued to run later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
