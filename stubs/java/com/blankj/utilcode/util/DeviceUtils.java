// Stand-in for Blankj's AndroidUtilCode 1.x (com.blankj:utilcode) DeviceUtils: whether an su binary is present.
package com.blankj.utilcode.util;

import java.io.File;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isDeviceRooted() {
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
        for (String location : locations) {
            if (new File(location + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
