/*
 * Decides whether an offered upgrade is newer than the installed app. The installed versionCode
 * from AppUtils picks the comparison: above 1 it compares codes, otherwise it compares dotted
 * versionNames as weighted integers. The remaining public methods are aliases for isNewerVersion
 * or for the name comparison.
 */
package com.dravivia.pos.main.utils;

import com.blankj.utilcode.util.AppUtils;
import com.orhanobut.logger.Logger;

public class VersionUtils {

    /**
     * 返回版本是否比当前版本新
     * 当前versionCode不大于1时改为比较versionName
     *
     * @param newVersionCode 新版本生效时的versionCode
     * @param newVersionName 新版本生效时的versionName
     */
    public static boolean isNewerVersion(int newVersionCode, String newVersionName) {
        int currentVersionCode = AppUtils.getAppVersionCode();
        boolean isNewVersion = false;
        Logger.t("UpGrade").d("版本比较 currentVersionCode = " + currentVersionCode);
        // Example: installed code 12 with offered code 13 gives true. An installed code of 0 or 1
        // switches to the versionName check, and newVersionCode is then ignored.
        if (currentVersionCode > 1) {
            isNewVersion = isNewerThanCurrentCode(newVersionCode);
            Logger.t("UpGrade").d("版本比较 currentVersionCode = " + currentVersionCode + " newVersionCode = " + newVersionCode + " isNewVersion = " + isNewVersion);
        } else {
            String currentVersionName = AppUtils.getAppVersionName();
            isNewVersion = isVersionNameNewer(currentVersionName, newVersionName);
            Logger.t("UpGrade").d("版本比较 currentVersionName = " + currentVersionName + " newVersionName = " + newVersionName + " isNewVersion = " + isNewVersion);
        }
        return isNewVersion;
    }

    /**
     * 返回新版本是否比老版本新
     *
     * @param oldVersionName 老版本的versionName
     * @param newVersionName 新版本的versionName
     * @return true 表示新版本更新，false表示新版本是旧版本或者版本无法比较
     */
    public static boolean isNewerVersionName(String oldVersionName, String newVersionName) {
        return isVersionNameNewer(oldVersionName, newVersionName);
    }

    public static boolean isNewVersion(String oldVersionName, String newVersionName) {
        return isVersionNameNewer(oldVersionName, newVersionName);
    }

    public static boolean hasNewerVersion(int newVersionCode, String newVersionName) {
        return isNewerVersion(newVersionCode, newVersionName);
    }

    public static boolean needUpdate(int newVersionCode, String newVersionName) {
        return isNewerVersion(newVersionCode, newVersionName);
    }

    private static boolean isNewerThanCurrentCode(int newCode) {
        // Reads the installed code again instead of reusing the value from isNewerVersion; the
        // test is strictly greater, so an equal code is not newer.
        return newCode > AppUtils.getAppVersionCode();
    }

    /**
     * 比较两个versionName，如果newVersionName比oldVersionName新，则返回true
     * 此处做了个假设，所有的versionName都是1.2.3这格式，即1.2.3或1.2.3.1的格式
     *
     * @param oldVersionName 老版本的versionName
     * @param newVersionName 新版本的versionName
     */
    private static boolean isVersionNameNewer(String oldVersionName, String newVersionName) {
        try {
            String[] oldVersions = oldVersionName.split("\\.");
            String[] newVersions = newVersionName.split("\\.");

            // The old name may have three or four parts, and a fourth is ignored; the new name
            // needs exactly three, or the result is false. A null name or a non-numeric part
            // throws inside the try and also gives false.
            if ((oldVersions.length == 3 || oldVersions.length == 4) && newVersions.length == 3) {
                // Weights are 10000, 100 and 1, so "1.2.3" gives 10203 and "1.10.0" gives 11000,
                // which makes 1.10.0 newer than 1.2.3.
                int currentVersion = Integer.parseInt(oldVersions[0]) * 10000 + Integer.parseInt(oldVersions[1]) * 100 + Integer.parseInt(oldVersions[2]);
                int newVersion = Integer.parseInt(newVersions[0]) * 10000 + Integer.parseInt(newVersions[1]) * 100 + Integer.parseInt(newVersions[2]);
                return newVersion > currentVersion;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
