/*
 * Reads a device identifier once on a background thread, stores it, and notifies registered
 * callbacks on the main thread. getSerialNumber returns the stored value, which stays at its
 * initial value until that read finishes.
 */
package com.dravivia.base.serialno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备序列号：优先取硬件序列号，取不到时用 ANDROID_ID；取不到时结果为空字符串
 */
public class DeviceSerialNumberManager {
    private static final String TAG = "DevSerialNo";

    private static final DeviceSerialNumberManager INSTANCE = new DeviceSerialNumberManager();

    /**
     * Guarded by this object's lock through the synchronized add, remove and notify methods.
     */
    private final List<IRequestCallback> callbacks = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String serialNumber = "";

    public interface IRequestCallback {
        void onResult(String serialNumber);
    }

    private DeviceSerialNumberManager() {
    }

    public static DeviceSerialNumberManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addCallback(IRequestCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeCallback(IRequestCallback callback) {
        callbacks.remove(callback);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 读取序列号，结果在主线程回调给已注册的回调
     */
    public void init(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            serialNumber = readSerialNumber(appContext);
            Logger.t(TAG).d("设备序列号 = " + serialNumber);
            // Callbacks registered after this post has run miss the result and must call
            // getSerialNumber instead.
            mainHandler.post(this::notifyCallbacks);
        }).start();
    }

    private synchronized void notifyCallbacks() {
        // Iterates over a copy, so a callback may add or remove callbacks without a
        // ConcurrentModificationException.
        for (IRequestCallback callback : new ArrayList<>(callbacks)) {
            callback.onResult(serialNumber);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readSerialNumber(Context context) {
        String serial = null;
        try {
            // From Android O on, Build.getSerial needs phone-state permission and throws
            // SecurityException without it. Older versions read the Build.SERIAL field.
            serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            Logger.t(TAG).d("读取设备序列号无权限");
        }
        // Falls back to ANDROID_ID when the serial is missing, empty, or equal to Build.UNKNOWN.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // The result is never null.
        return serial == null ? "" : serial;
    }
}
