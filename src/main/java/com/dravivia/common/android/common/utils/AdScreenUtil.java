/*
 * Detects a secondary display. getDisplays lists the built-in screen too, so a length of at least
 * 2 means one extra screen. A missing service or missing list gives false.
 */
package com.dravivia.common.android.common.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * 副屏（客显广告屏）检测
 */
public class AdScreenUtil {

    /**
     * 除主屏外至少还有一块显示屏
     */
    public static boolean checkDeviceHasTwoSecreen(Context context) {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return false;
        }
        Display[] displays = displayManager.getDisplays();
        return displays != null && displays.length >= 2;
    }
}
