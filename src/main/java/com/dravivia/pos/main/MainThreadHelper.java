package com.dravivia.pos.main;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程工具：把任务切换到主线程执行
 */
public class MainThreadHelper {

    private static final MainThreadHelper INSTANCE = new MainThreadHelper();
    private static Handler handler;

    private MainThreadHelper() {
    }

    public static MainThreadHelper getInstance() {
        prepare();
        return INSTANCE;
    }

    /**
     * 创建主线程Handler（可在任意线程调用）
     */
    public static synchronized void prepare() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static Handler getHandler() {
        prepare();
        return handler;
    }

    public static Handler getMainHandler() {
        return getHandler();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程中执行；当前已是主线程则立即执行
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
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
