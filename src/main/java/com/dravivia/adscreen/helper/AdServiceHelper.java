/*
 * Checks whether a service class is running, and starts the separate ad-update app's service by
 * explicit package and class name. When that app is absent or the start fails, it logs instead of
 * throwing.
 */
package com.dravivia.adscreen.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.dravivia.common.log.util.MLog;

import java.util.List;

/**
 * 广告更新服务（独立应用 com.advertisement）的检测与启动
 */
public class AdServiceHelper {
    private static final String TAG = "AdServiceHelper";

    private static final String UPDATE_SERVICE_PACKAGE = "com.advertisement";
    private static final String UPDATE_SERVICE_CLASS = "com.advertisement.service.UpdataService";

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service. The match is on class name only.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 未安装广告更新应用时 startService 返回 null，只记日志
     */
    public static void startUpdateService(Context context) {
        try {
            Intent intent = new Intent().setClassName(UPDATE_SERVICE_PACKAGE, UPDATE_SERVICE_CLASS);
            if (context.startService(intent) == null) {
                MLog.d(TAG, "广告更新服务不存在: " + UPDATE_SERVICE_CLASS);
            }
        } catch (RuntimeException e) {
            MLog.e(TAG, "启动广告更新服务失败: " + e);
        }
    }
}
