/*
 * Asks the server for the newest cashier version and compares it with the installed versionName.
 * When the server version is newer, it downloads the package on a background thread and hands it
 * to root or to the system installer. check tags each request with a sequence number, so
 * onCheckResult drops any result that a later check or cancel has superseded. Every callback is
 * posted to the main thread and null-checked, because release may clear it while a download keeps
 * running. The downloading flag and the write-to-.tmp-then-rename step together keep a partly
 * written file from being reported as downloaded.
 */
package com.dravivia.pos.main.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.common.serviceprovider.ChannelProvider;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.main.utils.RootUtils;
import com.dravivia.pos.main.utils.VersionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 软件版本更新：向服务器查询最新版本，有新版本时在后台下载安装包，交给系统安装
 */
public class UpdateManager {
    private static final String TAG = "UpGrade";

    // 收银端
    private static final int APP_TYPE = 1;

    /**
     * Created once from the first Context passed in; contexts passed to later calls are ignored.
     */
    private static UpdateManager instance;

    private final Context context;
    private IUpgradeCallback callback;
    // 每次检测递增，取消后旧的检测结果不再回调
    private int checkSeq;
    /**
     * The newest model found by a check. startDownload always downloads this model, never one
     * passed in.
     */
    private UpGradeModel downloadModel;
    private boolean downloading;

    public interface IUpgradeCallback {
        void onNewVersion(UpGradeModel model);

        void onNoUpdate();

        void onDownloadStart();

        void onDownloadProgress(int progress);

        void onDownloadError();

        void onDownloadCompleted(String filePath);
    }

    private UpdateManager(Context context) {
        // The application context is kept so the singleton does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    public void setUpgradeCallback(IUpgradeCallback callback) {
        this.callback = callback;
    }

    public void setCallback(IUpgradeCallback callback) {
        setUpgradeCallback(callback);
    }

    /**
     * 检测新版本；有新版本且安装包未下载时自动开始下载
     */
    public void check() {
        // Example: if checks 1 and 2 are both in flight, only the result tagged 2 matches checkSeq
        // in onCheckResult, so the answer to check 1 is dropped.
        final int seq = ++checkSeq;
        String deviceModel = ChannelProvider.withChannelName(context);
        Logger.t(TAG).d("检测新版本 ### deviceModel = " + deviceModel);
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response data is cast straight to UpGradeModel. The result is handed to the
                // main thread, so callback and field access happen there.
                MainThreadHelper.runOnMainThread(() -> onCheckResult(seq, (UpGradeModel) data));
            }

            @Override
            public void onError(int code, String msg) {
                Logger.t(TAG).d("检测新版本失败 ### code = " + code + " msg = " + msg);
                // A failed request is reported to the callback as no update.
                MainThreadHelper.runOnMainThread(() -> onCheckResult(seq, null));
            }
        }).queryNewVersion(deviceModel, APP_TYPE);
    }

    public void checkUpdate() {
        check();
    }

    public void checkUpgrade() {
        check();
    }

    public void checkVersion() {
        check();
    }

    /**
     * 取消尚未返回的检测
     */
    public void cancel() {
        // Bumping the counter makes every pending result's seq differ, so onCheckResult ignores
        // them. It does not stop the network request itself.
        checkSeq++;
    }

    /**
     * 页面销毁时解除回调，后台下载继续
     */
    public void release() {
        callback = null;
    }

    private void onCheckResult(int seq, UpGradeModel model) {
        if (seq != checkSeq) {
            return;
        }
        // A null model, or one that is not newer than the installed version, ends here with
        // onNoUpdate.
        if (model == null || !isNewerVersion(model)) {
            Logger.t(TAG).d("当前已是最新版本 ### model = " + model);
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }
        downloadModel = model;
        if (callback != null) {
            callback.onNewVersion(model);
        }
        // A package already complete on disk is not fetched again; the caller can install it
        // through getApkPath.
        if (!isApkDownloaded(model)) {
            startDownload();
        }
    }

    private boolean isNewerVersion(UpGradeModel model) {
        String currentVersionName = "";
        try {
            // If the lookup fails, the empty string is passed on as the current version.
            currentVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionUtils.isNewerVersionName(currentVersionName, model.getPropValue());
    }

    /**
     * 新版本的安装包已下载，可直接安装
     */
    public boolean needUpdate(UpGradeModel model) {
        return isApkDownloaded(model);
    }

    public boolean isApkDownloaded(UpGradeModel model) {
        // Returns false while any download runs, so a file of the same name is not offered while a
        // new download could be replacing it.
        return model != null && !downloading && apkFile(model).exists();
    }

    /**
     * 已下载的安装包路径，未下载时为null
     */
    public String getApkPath(UpGradeModel model) {
        return isApkDownloaded(model) ? apkFile(model).getAbsolutePath() : null;
    }

    public String getDownloadPath(UpGradeModel model) {
        return getApkPath(model);
    }

    private File apkFile(UpGradeModel model) {
        // Example: package name pkg and propValue 1.2.3 give apkDir/pkg-release_1.2.3.apk, so each
        // version gets its own file.
        return new File(UpdateConstants.apkDir, context.getPackageName() + "-release_" + model.getPropValue() + ".apk");
    }

    /**
     * 下载最近一次检测到的新版本
     */
    public synchronized void startDownload() {
        final UpGradeModel model = downloadModel;
        // Skips when no model was found or a download is already running. The method is
        // synchronized so two callers cannot both pass this check.
        if (model == null || downloading) {
            return;
        }
        if (TextUtils.isEmpty(model.getDownloadUrl())) {
            Logger.t(TAG).d("下载地址为空 ### model = " + model);
            notifyDownloadError();
            return;
        }
        // Set before the thread starts, so isApkDownloaded and later calls already see the
        // download as running.
        downloading = true;
        MainThreadHelper.runOnMainThread(() -> {
            if (callback != null) {
                callback.onDownloadStart();
            }
        });
        new Thread(() -> download(model)).start();
    }

    private void download(UpGradeModel model) {
        File target = apkFile(model);
        // Bytes go to a side file first; only a finished download is renamed to the final name.
        File temp = new File(target.getAbsolutePath() + ".tmp");
        boolean success = false;
        try {
            // Creates apkDir if it is missing.
            target.getParentFile().mkdirs();
            Request request = new Request.Builder().url(model.getDownloadUrl()).build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                ResponseBody body = response.body();
                if (response.isSuccessful() && body != null) {
                    long total = body.contentLength();
                    long done = 0;
                    int lastProgress = -1;
                    try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            done += len;
                            // contentLength is -1 when the size is unknown, and then no progress
                            // is reported.
                            if (total > 0) {
                                // Example: total 200000 and done 8192 give 4. Each percent is
                                // posted only once, so there are at most 101 progress posts.
                                final int progress = (int) (done * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    MainThreadHelper.runOnMainThread(() -> {
                                        if (callback != null) {
                                            callback.onDownloadProgress(progress);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // A failed rename counts as a failed download.
                    success = temp.renameTo(target);
                } else {
                    Logger.t(TAG).d("下载失败 ### code = " + response.code());
                }
            }
        } catch (Exception e) {
            Logger.t(TAG).d("下载失败 ### " + e.getMessage());
        }
        // Cleared on every outcome so a later startDownload can run again.
        downloading = false;
        if (!success) {
            // Removes any partial file so it never reaches the final name.
            temp.delete();
            notifyDownloadError();
            return;
        }
        final String path = target.getAbsolutePath();
        Logger.t(TAG).d("下载完成 ### path = " + path);
        MainThreadHelper.runOnMainThread(() -> {
            if (callback != null) {
                callback.onDownloadCompleted(path);
            }
        });
    }

    private void notifyDownloadError() {
        MainThreadHelper.runOnMainThread(() -> {
            if (callback != null) {
                callback.onDownloadError();
            }
        });
    }

    /**
     * 安装APK
     *
     * @param silent      静默安装（需要root）
     * @param packageName 安装包的包名
     * @param filePath    安装包路径
     */
    public void installApk(boolean silent, String packageName, String filePath) {
        Logger.t(TAG).d("安装 ### packageName = " + packageName + " filePath = " + filePath);
        // Returns without any callback when the path is empty or the file no longer exists.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return;
        }
        // With silent set, a true result from RootUtils.installApk with -r ends here. Otherwise
        // the code falls through to the system installer.
        if (silent && RootUtils.installApk(filePath, "-r")) {
            return;
        }
        try {
            File file = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the stored context is the application context, not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.t(TAG).d("调用系统安装失败 ### " + e.getMessage());
        }
    }
}
