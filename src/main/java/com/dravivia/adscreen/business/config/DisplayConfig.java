/*
 * Static reads of display settings: screen orientation from AdPrefs, and whether the device counts
 * as low-RAM.
 */
package com.dravivia.adscreen.business.config;

import android.app.ActivityManager;
import android.content.Context;

import com.dravivia.adscreen.AdServiceApp;
import com.dravivia.adscreen.helper.AdPrefs;

/**
 * 副屏显示配置
 */
public class DisplayConfig {

    /**
     * 收银端设置的副屏方向：1 横屏，2 竖屏
     */
    public static final String KEY_DIRECTION = "AD_SHOW_DIRECTION";

    public static boolean isHorizontal() {
        // A missing value defaults to 1, and any value other than 2 (for example 0 or 3) counts as
        // horizontal.
        return (Integer) AdPrefs.get(KEY_DIRECTION, 1) != 2;
    }

    /**
     * 低内存设备上广告只在显示收银信息时播放
     */
    public static boolean isRestrictedMode() {
        ActivityManager manager = (ActivityManager) AdServiceApp.getInstance().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager is treated as not restricted.
        return manager != null && manager.isLowRamDevice();
    }
}
