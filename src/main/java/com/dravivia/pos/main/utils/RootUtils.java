/*
 * Checks whether the app can run commands as root, and installs APK files silently with the pm
 * install shell command. Both jobs try methods in a fixed order and stop at the first that
 * succeeds. Root checks go from AppUtils.isAppRoot to running "echo root" through
 * ShellExecutor.execCmd, then through its four-argument array form. Installs go from
 * AppUtils.installAppSilent to a pm install through the single-string execCmd, then through the
 * array form. Callers get only a boolean, and each step's outcome is logged.
 */
package com.dravivia.pos.main.utils;

import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ShellUtils;
import com.orhanobut.logger.Logger;

import java.io.File;

public class RootUtils {
    private static final String TAG = "RootUtil";

    /**
     * 判断App是否具备Root权限
     *
     * @return
     */
    private static boolean isAppRootBySu() {
        // Only exit code 0 counts as success. Any other code gives false, with errorMsg logged
        // when present.
        ShellUtils.CommandResult commandResult = ShellExecutor.execCmd("echo root", true);
        if (commandResult.result == 0) {
            return true;
        } else if (commandResult.errorMsg != null) {
            Logger.t(TAG).d("isAppRoot() called" + commandResult.errorMsg);
            return false;
        }
        return false;
    }

    /**
     * 判断App是否具备Root权限，使用D系列的we
     *
     * @return
     */
    private static boolean isAppRootByWe() {
        // Same test through the array form of execCmd, with its three flags passed as true.
        ShellUtils.CommandResult commandResult = ShellExecutor.execCmd(new String[]{"echo root"}, true, true, true);
        if (commandResult.result == 0) {
            return true;
        } else if (commandResult.errorMsg != null) {
            Logger.t(TAG).d("isAppRoot() called" + commandResult.errorMsg);
            return false;
        }
        return false;
    }

    /**
     * 判断应用是否有root权限
     * 依次尝试三种方式
     *
     * @return
     */
    public static boolean hasRootPermission() {
        try {
            // Each later check runs only if the earlier one returned false. An exception from any
            // of them is caught below and gives false.
            boolean isAppRoot = AppUtils.isAppRoot();
            Logger.t(TAG).d("使用su判断应用是否有root权限 结果 = " + isAppRoot);
            if (isAppRoot) {
                return true;
            }

            boolean isAppRootBySu = isAppRootBySu();
            Logger.t(TAG).d("使用星河su判断应用是否有root权限 结果 = " + isAppRootBySu);
            if (isAppRootBySu) {
                return true;
            }

            boolean isAppRootByWe = isAppRootByWe();
            Logger.t(TAG).d("使用星河we判断应用是否有root权限 结果 = " + isAppRootByWe);
            return isAppRootByWe;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).d("使用su判断应用是否有root权限限 发生异常 = " + e.getMessage());
        }
        return false;
    }

    /**
     * 静默安装 优先使用su 安装
     *
     * @param filePath 文件路径
     * @param params   安装参数
     * @return 是否安装成功
     */
    public static boolean installSilently(final String filePath, String params) {
        // First attempt is the library's silent install, which receives a null File when filePath
        // is blank.
        if (AppUtils.installAppSilent(toFile(filePath), params)) {
            return true;
        }
        Logger.t(TAG).d("静默安装 使用su安装失败 ，切换wtsu重试");

        // Second attempt runs pm install through execCmd, passing DeviceUtils.isDeviceRooted() as
        // its root flag.
        if (installApkWithSu(filePath, params)) {
            return true;
        }
        Logger.t(TAG).d("静默安装 使用wtsu安装失败 ，切换星河D系列we重试");

        return installFileWithWe(toFile(filePath), params, true);
    }

    /**
     * 使用静默安装安装软件,传入Su命令
     *
     * @param filePath 文件路径
     * @param params   安装参数
     * @return 是否安静默安装成功
     */
    private static boolean installApkWithSu(final String filePath, String params) {
        return installFileSilent(toFile(filePath), params);
    }

    /**
     * 静默安装
     *
     * @param file   文件
     * @param params 安装参数
     * @return 是否安装成功
     */
    private static boolean installFileSilent(final File file, String params) {
        return installFileWithSu(file, params, DeviceUtils.isDeviceRooted());
    }

    /**
     * 静默安装
     *
     * @param file     文件
     * @param params   安装参数
     * @param isRooted 是否以root执行
     * @return 是否安静默安装成功
     */
    private static boolean installFileWithSu(File file,
                                             String params,
                                             boolean isRooted) {
        // A blank path arrives as a null File, so this returns false without running any command.
        if (!fileExists(file)) return false;

        // Example: for params "-r" and path /sdcard/a.apk this builds
        // LD_LIBRARY_PATH=/vendor/lib*:/system/lib* pm install -r "/sdcard/a.apk". Null params add
        // nothing, and the quotes keep a path with spaces as a single argument.
        String command = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* "
                + "pm install "
                + (params == null ? "" : params + " ")
                + "\"" + file.getAbsolutePath() + "\"";
        ShellUtils.CommandResult commandResult = ShellExecutor.execCmd(command, isRooted);
        // Success is judged only by output text: a successMsg containing "success" in any case,
        // such as "Success", returns true. The exit code is not consulted.
        if (commandResult.successMsg != null && commandResult.successMsg.toLowerCase().contains("success")) {
            return true;
        } else {
            Log.e("AppUtils", "installAppSilent successMsg: " + commandResult.successMsg
                    + ", errorMsg: " + commandResult.errorMsg);
            return false;
        }
    }

    /**
     * D系列的we安装
     *
     * @param file     文件
     * @param params   安装参数
     * @param isRooted 未使用，始终以we执行
     * @return 是否安装成功
     */
    private static boolean installFileWithWe(File file,
                                             String params,
                                             boolean isRooted) {
        if (!fileExists(file)) return false;

        String command = "LD_LIBRARY_PATH=/vendor/lib*:/system/lib* "
                + "pm install "
                + (params == null ? "" : params + " ")
                + "\"" + file.getAbsolutePath() + "\"";
        // Same command as installFileWithSu, run through the array form of execCmd with all three
        // flags true.
        ShellUtils.CommandResult commandResult = ShellExecutor.execCmd(new String[]{command}, true, true, true);
        if (commandResult.successMsg != null && commandResult.successMsg.toLowerCase().contains("success")) {
            return true;
        } else {
            Log.e("AppUtils", "installAppSilent successMsg: " + commandResult.successMsg
                    + ", errorMsg: " + commandResult.errorMsg);
            return false;
        }
    }

    /**
     * 判断文件是否起效
     *
     * @param file 文件
     * @return {@code true}: 是<br>{@code false}: 否
     */
    private static boolean fileExists(final File file) {
        // False for null, which is what toFile returns for a blank path.
        return file != null && file.exists();
    }

    /**
     * 将字符串转换为File
     *
     * @param filePath 文件路径
     * @return file
     */
    private static File toFile(String filePath) {
        return isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * 判断字符串是否为空
     *
     * @param s String
     * @return {@code true}: 是<br>{@code false}: 否
     */
    private static boolean isBlank(String s) {
        // Null, empty and whitespace-only strings count as blank. For example, " \t" returns true,
        // and " a " returns false at its second character.
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) return false;
        }
        return true;
    }


    /**
     * installApk and isWeitooCashierRoot only delegate, so the fallback order above applies to
     * them too.
     */
    public static boolean installApk(String filePath, String params) {
        return installSilently(filePath, params);
    }

    /**
     * 收银台App是否具备root权限
     */
    public static boolean isWeitooCashierRoot() {
        return hasRootPermission();
    }

    public final static String SU_COMMAND = "su -k firefly";
    public static final String WE_COMMAND = "we";

    /**
     * Looks for a file named su, then one named we, in each of eight directories, returning true
     * at the first that exists, so at most 16 paths are checked. It only tests that the file
     * exists, not that it runs, and any thrown exception gives false.
     */
    public static boolean isDeviceRooted() {
        try {
            String binaryName = "su";
            String binaryName2 = "we";
            String[] paths = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                    "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",};
            String[] names = {binaryName, binaryName2};
            for (String name : names) {
                for (String path : paths) {
                    File file = new File(path + name);
                    if (file.exists()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These getters return the constants unchanged.
     */
    public static String getSuCommand() {
        return SU_COMMAND;
    }

    public static String getWeCommand() {
        return WE_COMMAND;
    }

}
