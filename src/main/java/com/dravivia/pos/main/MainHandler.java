/*
 * Lazily created singleton Handler bound to the main looper. Double-checked locking on the
 * volatile field ensures that concurrent first calls still create only one instance.
 */
package com.dravivia.pos.main;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler单例
 */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task inline when already on the main thread, otherwise posts it to this handler.
     */
    public void runOnUiThread(Runnable runnable) {
        MainThreadHelper.runOnMainThread(runnable);
    }
}
