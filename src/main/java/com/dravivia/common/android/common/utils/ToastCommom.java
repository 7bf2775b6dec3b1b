package com.dravivia.common.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dravivia.common.android.common.manager.ActivityManager;
import com.orhanobut.logger.Logger;

/**
 * 短提示；可在任意线程调用，提示总在主线程显示
 */
public class ToastCommom {

    private static final String TAG = "ToastCommom";

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static Context appContext;

    public static void ToastShow(Context context, String message) {
        show(context, message);
    }

    /**
     * 没有传 context 时用最近登记的 Activity，或之前用过的 Application context
     */
    public static void ToastShow(String message) {
        Activity top = ActivityManager.getInstance().getTopActivity();
        show(top != null ? top : appContext, message);
    }

    public static void show(Context context, final String message) {
        if (context == null) {
            Logger.t(TAG).d("no context, toast dropped: " + message);
            return;
        }
        if (TextUtil.isEmpty(message)) {
            return;
        }
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = ctx;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
