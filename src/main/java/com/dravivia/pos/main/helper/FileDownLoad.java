/*
 * Checks a face file in a local folder and downloads it when it is missing or fails its MD5 check,
 * reporting through IDownloadCallback. download first resolves the name inside savePath and
 * rejects names that escape it. An existing file with no server MD5, or with a matching one,
 * completes at once. A mismatched file is deleted and fetched again. Otherwise RxDownload streams
 * DownloadStatus updates into an anonymous Subscriber, which turns them into rising percentages
 * and ends by completing or by deleting the partial file.
 */
package com.dravivia.pos.main.helper;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.member.FaceFileInfo;
import com.dravivia.pos.main.utils.DeviceChecker;
import com.dravivia.pos.main.utils.MoneyCalculator;

import java.io.File;
import java.io.IOException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.RxDownload;
import zlc.season.rxdownload.entity.DownloadStatus;

public class FileDownLoad {
    private static final String TAG = "FileDownLoad";
    
    /**
     * Root folder for two things: RxDownload's default save path and resolveFile's check that a
     * name stays inside it.
     */
    private String savePath;
    private RxDownload downloader;
    /**
     * Assigned by download and unsubscribed by the subscriber itself once the download completes
     * or fails.
     */
    private Subscription subscription;
    private FaceFileInfo fileInfo;
    
    public FileDownLoad(String savePath, FaceFileInfo fileInfo) {
        this.savePath = savePath;
        this.fileInfo = fileInfo;
        // One thread and zero retries, so the first transfer failure goes straight to onError.
        downloader = RxDownload.getInstance().maxThread(1).maxRetryCount(0).defaultSavePath(savePath);
    }
    
    public void download(IDownloadCallback callback) {
        // A null fileInfo returns with no callback at all, so the caller gets neither onStart nor
        // onError.
        if (fileInfo == null) {
            return;
        }

        // The name is checked before anything touches the disk. A name resolving outside savePath
        // gets onError(null) and nothing is downloaded.
        try {
            resolveFile(fileInfo.getName());
        } catch (IOException e) {
            e.printStackTrace();
            Logger.t(TAG).d("文件名不在下载目录内 " + fileInfo.getName());
            callback.onError(null);
            return;
        }
        
        if (fileExists(fileInfo.getName())) {
            Logger.t(TAG).d("当前需要下载的文件已存在");
            // 文件已存在，文件没有配置MD5 直接返回
            if (TextUtils.isEmpty(fileInfo.getMd5())) {
                Logger.t(TAG).d("当前需要下载的文件已存在 MD5值校验结果 ### 当前未配置MD5校验");
                callback.onComplete(fileInfo);
                return;
            }
            // 文件已存在，且MD5通过，直接返回
            String local_md5strmd5 = computeLocalMd5(fileInfo.getName());
            Logger.t(TAG).d("当前需要下载的文件已存在 服务器下发的MD5值 = " + fileInfo.getMd5());
            Logger.t(TAG).d("当前需要下载的文件已存在 已下载文件的MD5值 = " + local_md5strmd5);
            if (fileInfo.getMd5().equals(local_md5strmd5)) {
                Logger.t(TAG).d("当前需要下载的文件已存在 MD5值校验通过");
                callback.onComplete(fileInfo);
                return;
            } else {
                Logger.t(TAG).d("当前需要下载的文件已存在 MD5值校验不通过，删除已有文件，重新下载");
                deleteFile(fileInfo.getName());
            }
        }

        Logger.t(TAG).d("开始下载 " + fileInfo.getName());
        callback.onStart();
        // The transfer runs on the io scheduler and the subscriber runs on the Android main
        // thread, so callback methods may touch views.
        subscription = downloader.download(fileInfo.getPath(), fileInfo.getName(), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    
                    private int lastPercent;
                    
                    @Override
                    public void onCompleted() {
                        Logger.t(TAG).d(fileInfo.getName()+ "下载完成");
                        callback.onComplete(fileInfo);
                        // Ends this download's own subscription, which the field holds from the
                        // subscribe call above.
                        subscription.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        Logger.t(TAG).d(fileInfo.getName()+ "下载出错 " + e.getMessage() + " # " + e.getLocalizedMessage());
                        callback.onError(null);
                        // The partial file must go. Otherwise the next call would find it, and
                        // with no MD5 configured it would report it as complete.
                        deleteFile(fileInfo.getName());
                        subscription.unsubscribe();
                    }

                    @Override
                    public void onNext(DownloadStatus status) {
                        updateProgress(status);

                    }
    
                    public void updateProgress(DownloadStatus status) {
                        // getSize is passed as a string and scaled by 1024 inside
                        // calculatePercent, while the downloaded size is used as-is.
                        int percent = calculatePercent(String.valueOf(status.getDownloadSize()), String.valueOf(fileInfo.getSize()));
                        if (percent > 100) {
                            percent = 100;
                        }
                        // onProgress fires only when the percent rises. Repeated values are not
                        // reported, and since lastPercent starts at 0, 0% is never reported.
                        if (percent > this.lastPercent) {
                            callback.onProgress(percent);
                        }
                        this.lastPercent = percent;
                    }
                    
                });
    }
    /*
     * 计算进度百分比
     * */
    private int calculatePercent(String downloadedSize, String fileSize) {
        double downloadedSize_Double =Double.parseDouble(downloadedSize);
        // Example: 51200 downloaded against a size of 100 gives 51200 / 102400 = 0.5, which times
        // 100 yields 50.
        double fileSize_Double = Double.parseDouble(fileSize) *1024;
        String divide1 = String.valueOf(MoneyCalculator.divide(downloadedSize_Double, fileSize_Double, 2));
        String divide2 = MoneyCalculator.multiply(String.valueOf(divide1), "100", 0);
        int divide3 = SafeUtil.paserString2Int(divide2);
        return divide3;
    }
    
    private void deleteFile(String fileName) {
        Logger.t(TAG).d("删除下载失败的文件 " + "fileName = " + fileName);
        try {
            File file = resolveFile(fileName);
            if (file.exists()) {
                Logger.t(TAG).d("删除下载失败的文件 " + fileName + "文件存在，即将删除");
                file.delete();
                Logger.t(TAG).d("删除下载失败的文件 " + fileName + "文件删除成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Also returns false when the name fails the containment check in resolveFile.
     */
    private boolean fileExists(String fileName) {
        try {
            File file = resolveFile(fileName);
            if(file.exists()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private File resolveFile(String fileName) throws IOException {
        File file = new File(savePath + File.separator + fileName);
        // A trailing separator is forced so the prefix test needs a whole folder name. With
        // savePath /data/face, a name resolving to /data/faceX/a does not match /data/face/, and
        // ../x resolves to /data/x and throws.
        String basePath = new File(savePath + File.separator).getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("file name outside of save path: " + fileName);
        }
        return file;
    }

    /**
     * Any failure, whether containment or reading, is swallowed and yields null.
     */
    private String computeLocalMd5(String fileName) {
        try {
            File file = resolveFile(fileName);
            String local_md5strmd5 = DeviceChecker.getFileMd5(file);
            return local_md5strmd5;
        } catch (Exception e) {
            e.printStackTrace();
        }
    
        return null;
    }

    public interface IDownloadCallback {
        void onComplete(FaceFileInfo fileInfo);
        /**
         * download always passes null here, so receivers get no message text.
         */
        void onError(String errMsg);
        void onProgress(int percent);
        void onStart();
    }

}
