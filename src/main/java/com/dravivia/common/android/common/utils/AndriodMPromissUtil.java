/*
 * Below Android M, overlay permission is taken as granted; from M on, canDrawOverlays decides.
 * checkPermissionAndDecice checks for a second screen first and short-circuits, so permission is
 * queried only when one exists.
 */
package com.dravivia.common.android.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 副屏显示所需的悬浮窗权限（Android 6.0 起需用户授权）
 */
public class AndriodMPromissUtil {

    public static boolean ckeckPresentationPromission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * 有副屏并且已有悬浮窗权限
     */
    public static boolean checkPermissionAndDecice(Context context) {
        return AdScreenUtil.checkDeviceHasTwoSecreen(context) && ckeckPresentationPromission(context);
    }
}
