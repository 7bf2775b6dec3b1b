/*
 * Identifies the cashier hardware from the upper-cased Build.MODEL prefix, maps it to the machine
 * type number used when binding, and logs device details. It also wraps helpers for package lookup
 * and file MD5.
 */
package com.dravivia.pos.main.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.upgrade.support.FileUtil;

import java.io.File;

/**
 * 设备检测：收银机型号（T/D 系列）、已安装应用
 */
public class DeviceChecker {
    private static final String TAG = "DeviceChecker";

    // 收银机型号前缀
    private static final String MODEL_PREFIX_T = "WT-T";
    private static final String MODEL_PREFIX_D = "WT-D";

    // 绑定设备时上报的机器类型
    public static final int MAC_TYPE_OTHER = 0;
    public static final int MAC_TYPE_T = 1;
    public static final int MAC_TYPE_D = 2;

    /**
     * 记录当前设备信息
     */
    public static void check(Context context) {
        Logger.t(TAG).d("设备信息 ### manufacturer = " + Build.MANUFACTURER + " model = " + Build.MODEL
                + " sdk = " + Build.VERSION.SDK_INT + " macType = " + getMacType()
                + " package = " + context.getPackageName());
    }

    private static String model() {
        // Upper-casing lets a model such as wt-t1 match WT-T. A null model becomes empty and
        // matches neither prefix.
        return Build.MODEL == null ? "" : Build.MODEL.toUpperCase();
    }

    public static boolean isWtTsDevice() {
        return model().startsWith(MODEL_PREFIX_T);
    }

    public static boolean isWtDsDevice() {
        return model().startsWith(MODEL_PREFIX_D);
    }

    public static boolean isWeitooDevice() {
        return isWtTsDevice() || isWtDsDevice();
    }

    public static int getMacType() {
        // The T prefix is checked first, and a model matching neither prefix gives MAC_TYPE_OTHER.
        if (isWtTsDevice()) {
            return MAC_TYPE_T;
        }
        if (isWtDsDevice()) {
            return MAC_TYPE_D;
        }
        return MAC_TYPE_OTHER;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 only asks whether the package exists; NameNotFoundException means it is not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getFileMd5(File file) {
        return FileUtil.getFileMd5(file);
    }
}
