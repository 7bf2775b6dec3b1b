// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) AppUtils: package versions,
// installed check, root check and silent install through pm.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return false;
        }
        try {
            return Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppRoot() {
        ShellUtils.CommandResult result = ShellUtils.execCmd("echo root", true);
        if (result.result == 0) {
            return true;
        }
        if (result.errorMsg != null) {
            Log.d("AppUtils", "isAppRoot() called" + result.errorMsg);
        }
        return false;
    }

    public static boolean installAppSilent(File file, String params) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String command = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* pm install "
                + (params == null ? "" : params + " ") + '"' + file.getAbsolutePath() + '"';
        ShellUtils.CommandResult result = ShellUtils.execCmd(command, DeviceUtils.isDeviceRooted());
        if (result.successMsg != null && result.successMsg.toLowerCase().contains("success")) {
            return true;
        }
        Log.e("AppUtils", "installAppSilent successMsg: " + result.successMsg + ", errorMsg: " + result.errorMsg);
        return false;
    }

    public static String getAppVersionName() {
        return getAppVersionName(Utils.getApp().getPackageName());
    }

    public static String getAppVersionName(String packageName) {
        PackageInfo pi = packageInfo(packageName);
        return pi == null ? null : pi.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = packageInfo(Utils.getApp().getPackageName());
        return pi == null ? -1 : pi.versionCode;
    }

    private static PackageInfo packageInfo(String packageName) {
        if (StringUtils.isSpace(packageName)) {
            return null;
        }
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
