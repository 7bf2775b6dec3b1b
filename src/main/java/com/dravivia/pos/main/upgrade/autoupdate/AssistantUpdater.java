/*
 * Checks on a background thread whether the assistant app is installed and older than a fixed
 * target version, and if so installs an APK bundled in assets without user interaction.
 * checkAndUpdate starts the thread and compares versions. A newer target leads to
 * checkEnvironment, which goes on only on a recognised device where both root checks pass.
 * installSilently then clears old assistant APKs, copies the asset to the SD card path and hands
 * that file to the root installer. Each stage catches its own exceptions and only prints or logs
 * them, so no failure reaches the caller.
 */
package com.dravivia.pos.main.upgrade.autoupdate;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.upgrade.UpdateConstants;
import com.dravivia.pos.main.upgrade.support.FileUtil;
import com.dravivia.pos.main.utils.DeviceChecker;
import com.dravivia.pos.main.utils.RootUtils;
import com.dravivia.pos.main.utils.VersionUtils;

import java.io.File;

public class AssistantUpdater {

    private final static String TAG = "WtAssistantUpdate";

    private static final String ASSISTANT_APP_PACKAGE_NAME = "com.dravivia.assistant";

    /**
     * Used for the installed-app lookups and for opening the bundled asset.
     */
    private Context context;

    /**
     * Both flags are set by checkEnvironment on the worker thread just before they are tested, and
     * nothing else in this class reads them.
     */
    private boolean weitooCashierRoot;//维拓收银台app是否是appRoot状态
    private boolean rooted;//收银机设备是否已经Root

    public AssistantUpdater(Context context) {
        this.context = context;
    }

    public void checkAndUpdate() {

        // The package lookups, file copy and install run off the caller's thread, so
        // checkAndUpdate returns at once and reports no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean installed = DeviceChecker.isAppInstalled(context, ASSISTANT_APP_PACKAGE_NAME);

                    if (installed) {
                        String mCurVersionName = AppUtils.getAppVersionName(ASSISTANT_APP_PACKAGE_NAME);
                        // The target version is fixed here and must agree with versionSuffix in
                        // installSilently, because that value names the asset that gets copied.
                        String mNewVersionName = "1.0.7";
                        // Only a true result from this comparison of the installed and target
                        // names leads on to the environment check and install.
                        boolean isNewVersion = VersionUtils.isNewVersion(mCurVersionName, mNewVersionName);

                        Logger.t(TAG).d("银歌助手App版本更新，版本比较 mCurVersionName = " + mCurVersionName + " mNewVersionName = " + mNewVersionName + " isNewVersion = " + isNewVersion);

                        if (isNewVersion) {
                            Logger.t(TAG).d("银歌助手App版本更新 ### 发现新版本");
                            checkEnvironment();
                        } else {
                            Logger.t(TAG).d("银歌助手App版本更新 ### 已经是最新版本，无需更新");
                        }
                    } else {
                        Logger.t(TAG).d("银歌助手App版本更新 ### 应用未安装,不做更新");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.t(TAG).d("银歌助手App版本更新 ### 发生异常");
                }
            }
        }).start();

    }

    /**
     * 检测自动更新安装环境
     */
    private void checkEnvironment() {

        try {
            Logger.t(TAG).d("银歌助手App版本更新 ### 正在检测自动更新安装环境...");

            //当前的设备是否是维拓设备

            boolean isWeitooDevice = DeviceChecker.isWeitooDevice();

            Logger.t(TAG).d("银歌助手App版本更新 ### isWeitooDevice = " + isWeitooDevice);

            if (isWeitooDevice) {
                //设置收银机设备是否已经Root
                rooted = RootUtils.isDeviceRooted();
                //设置维拓收银台app是否是appRoot状态
                weitooCashierRoot = RootUtils.isWeitooCashierRoot();

                Logger.t(TAG).d("银歌助手App版本更新 ### isDeviceRooted = " + rooted);
                Logger.t(TAG).d("银歌助手App版本更新 ### isWeitooCashierAppRoot = " + weitooCashierRoot);

                // Both checks must pass; a rooted device whose cashier app lacks root, or the
                // reverse, ends the task with only a log line.
                if (rooted && weitooCashierRoot) {
                    Logger.t(TAG).d("银歌助手App版本更新 ### 检测自动更新安装环境完成 准备安装更新...");
                    //静默安装更新
                    installSilently();
                } else {
                    Logger.t(TAG).d("银歌助手App版本更新 ### 当前环境无法正常执行自动更新安装，退出任务");
                }

            } else {
                Logger.t(TAG).d("银歌助手App版本更新 ### 当前环境无法正常执行自动更新安装，退出任务");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void prepare(final Context context) {

    }

    /**
     * 从Assets目录拷贝APK到SD卡并静默安装
     */
    private void installSilently() {

        try {

            // Old assistant APKs are cleared first, and the apk directory is created if it is
            // missing, before the new copy is written.
            deleteOldApks();

            // The asset name is built as package + "-release_" + version, for example
            // "com.dravivia.assistant-release_1.0.7.apk".
            String versionSuffix = "1.0.7";
            String packageName = ASSISTANT_APP_PACKAGE_NAME;
            String apkName = packageName + "-release_" + versionSuffix + ".apk";

            boolean copyApkFromAssets = FileUtil.copyApkFromAssets(context, UpdateConstants.apkDir, apkName, AssistantUpdatePaths.apkPath);

            Logger.t(TAG).d("银歌助手App版本更新 ### 从Assets目录下拷贝文件到SD卡结果 copyApkFromAssets = " + copyApkFromAssets);

            // The installed state is read again here because it chooses the option passed to the
            // installer below.
            boolean isAppInstalled = DeviceChecker.isAppInstalled(context, ASSISTANT_APP_PACKAGE_NAME);

            Logger.t(TAG).d("银歌助手App版本更新 ### 银歌助手App 是否安装 isAppInstalled = " + isAppInstalled);
            File file = new File(AssistantUpdatePaths.apkPath);
            // Whether the target file exists is what decides the next step; the copy result above
            // is only logged.
            if (file.exists()) {
                // Passes "-r" when the package is already installed, and an empty option string
                // otherwise.
                boolean installResult = RootUtils.installApk(AssistantUpdatePaths.apkPath, isAppInstalled ? "-r" : "");
                if (installResult) {
                    Logger.t(TAG).d("银歌助手App版本更新 ### 静默更新银歌助手App成功");

                    // Reads the version again after the install so the log shows what is now
                    // installed.
                    String versionName = AppUtils.getAppVersionName(ASSISTANT_APP_PACKAGE_NAME);
                    Logger.t(TAG).d("银歌助手App版本更新 ### 静默更新银歌助手App成功 版本号 = " + versionName);
                } else {
                    Logger.t(TAG).d("银歌助手App版本更新 ### 静默更新银歌助手App发生错误");
                }
            } else {
                Logger.t(TAG).d("银歌助手App版本更新 ### 从Assets目录下拷贝文件到SD卡失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除遗留的旧版本APK
     */
    private void deleteOldApks() {

        try {

            Logger.t(TAG).d("银歌助手App版本更新 ### 处理删除遗留的银歌助手安装包旧版本文件");

            File dir = new File(UpdateConstants.apkDir);

            if (dir.exists() && dir.isDirectory()) {

                String[] fileNames = dir.list();

                if (fileNames != null && fileNames.length > 0) {
                    for (String fileName : fileNames) {
                        // Any file whose name contains the package name is deleted, whatever
                        // version it holds.
                        if (!TextUtils.isEmpty(fileName) && fileName.contains(ASSISTANT_APP_PACKAGE_NAME)) {

                            Logger.t(TAG).d("银歌助手App版本更新 ### 删除遗留的银歌助手安装包旧版本文件 fileName = " + fileName);
                            File file = new File(UpdateConstants.apkDir + "/" + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }

            // Runs after the cleanup; mkdir creates only the last path level, so it does nothing
            // useful if a parent folder is absent.
            if (!dir.exists()) {
                Logger.t(TAG).d("银歌助手App版本更新 ### " + UpdateConstants.apkDir + " 该文件不在，创建文件夹");
                dir.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).d("银歌助手App版本更新 ### 删除遗留的银歌助手安装包旧版本文件发生异常 Exception = " + e.getMessage());
        }

    }

}
