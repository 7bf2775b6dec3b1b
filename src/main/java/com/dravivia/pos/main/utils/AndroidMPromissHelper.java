/*
 * Requests the draw-over-other-apps permission. When the device is below Android M or the
 * permission is already held, it calls onGranted at once. Otherwise it stores the callback and
 * opens PromissionRequestActivity, and getCallback exposes the stored callback to whoever delivers
 * the result. Only one callback is held, so a second pending request replaces the first.
 */
package com.dravivia.pos.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.dravivia.pos.presentation.view.activity.PromissionRequestActivity;

/**
 * Android M 以上悬浮窗权限申请：打开 PromissionRequestActivity 去系统设置页，结果由该页面回调
 */
public class AndroidMPromissHelper {

    private static final AndroidMPromissHelper INSTANCE = new AndroidMPromissHelper();

    private onPromissRequestResultCallback callback;

    public interface onPromissRequestResultCallback {
        void onGranted();

        void onDenied();
    }

    private AndroidMPromissHelper() {
    }

    public static AndroidMPromissHelper getInstance() {
        return INSTANCE;
    }

    public onPromissRequestResultCallback getCallback() {
        return callback;
    }

    /**
     * 申请悬浮窗权限；已有权限时直接回调 onGranted
     */
    public void requestOverlayPermission(Context context, onPromissRequestResultCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            // Clears any earlier stored callback so a stale one is not reused.
            this.callback = null;
            callback.onGranted();
            return;
        }
        this.callback = callback;
        Intent intent = new Intent(context, PromissionRequestActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void requestPermission(Context context, onPromissRequestResultCallback callback) {
        requestOverlayPermission(context, callback);
    }
}
