/*
 * Static helpers that send work to the main thread through the MainHandler singleton; several
 * methods are only aliases of runOnMainThread, post or postDelayed.
 */
package com.dravivia.pos.main;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具：把任务切换到主线程执行
 */
public class MainThreadHelper {

    private static final MainThreadHelper INSTANCE = new MainThreadHelper();

    private MainThreadHelper() {
    }

    public static MainThreadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 准备主线程Handler（可在任意线程调用）
     */
    public static void prepare() {
        // Forces MainHandler to be created early; it binds to the main looper whichever thread
        // calls this.
        MainHandler.getInstance();
    }

    public static Handler getHandler() {
        return MainHandler.getInstance();
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    /**
     * 在主线程中执行；当前已是主线程则立即执行
     */
    public static void runOnMainThread(Runnable runnable) {
        // An inline run keeps ordering with the caller and skips the queue. From a background
        // thread, the task is queued behind anything already posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }
}
