/*
 * Fetches the face-recognition SDK library files in two steps that the caller runs in order.
 * download asks the member presenter for the file info at FACE_FILE_VERSION and passes the result
 * to FileDownLoad, which writes into savePath. unzip then extracts a named archive from savePath
 * into the private face_so app directory on a background thread and reports success on the main
 * thread. Errors from the info request reach the download callback's onError. Extraction errors
 * are logged and reported as false.
 */
package com.dravivia.pos.main.sdk.face;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.member.FaceFileInfo;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.helper.FileDownLoad;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 人脸识别SDK so 文件：向服务器查询文件信息（/api/es-server/property/findARF），下载压缩包并解压到 so 目录
 */
public class FaceSoFileDownloadHelper {
    private static final String TAG = "FaceSoFileDownload";

    // 人脸识别SDK so 文件包的版本
    private static final int FACE_FILE_VERSION = 1;
    // 解压后的 so 目录：context.getDir(SO_DIR_NAME, MODE_PRIVATE)
    private static final String SO_DIR_NAME = "face_so";

    /**
     * Download folder under the app files directory. Both download and unzip use it, so the file
     * name passed to unzip is resolved inside this folder.
     */
    private final String savePath = App.getContext().getFilesDir().getAbsolutePath() + File.separator + "face";

    public interface OnUnZipCallback {
        void onResult(boolean success);
    }

    public void download(final FileDownLoad.IDownloadCallback callback) {
        // Created before the request so the folder exists for FileDownLoad. An existing folder is
        // left as it is.
        new File(savePath).mkdirs();
        MemberPresenter.RequestFaceFileInfoView view = new MemberPresenter.RequestFaceFileInfoView() {
            @Override
            public void requestFaceFileInfoSuccess(FaceFileInfo data) {
                if (data == null) {
                    // A successful response that carries no data is reported as an error instead
                    // of starting a download.
                    callback.onError("人脸识别文件信息为空");
                    return;
                }
                new FileDownLoad(savePath, data).download(callback);
            }

            @Override
            public void requestFaceFileInfoFail(int code, String message) {
                Logger.t(TAG).d("查询人脸识别文件信息失败 ### code = " + code + " message = " + message);
                callback.onError(message);
            }
        };
        new MemberPresenterImpl(view, RepositoryManagerImpl.getInstance().getMemberRepository()).requestFaceFileInfo(FACE_FILE_VERSION);
    }

    /**
     * 在后台解压下载目录下的压缩包，结果在主线程回调
     */
    public void unzip(final String fileName, final OnUnZipCallback callback) {
        new Thread(() -> {
            boolean success = unzipTo(new File(savePath, fileName),
                    App.getContext().getDir(SO_DIR_NAME, Context.MODE_PRIVATE));
            // The result is held in an effectively final local so the lambda can hand it to the
            // main thread.
            MainThreadHelper.runOnMainThread(() -> callback.onResult(success));
        }).start();
    }

    private boolean unzipTo(File zipFile, File targetDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            // The path is made canonical and given a trailing separator, so a sibling folder such
            // as face_so2 does not pass the prefix check.
            String basePath = targetDir.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(targetDir, entry.getName());
                // 拒绝解压到目录之外的条目（如 ../x）
                if (!target.getCanonicalPath().startsWith(basePath)) {
                    // One entry that escapes the folder stops the whole extraction with false.
                    // Files already written stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list a file before its
                // directory entry, or without one.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int len;
                    // zip.read returns only the current entry's bytes and then -1, so each file
                    // gets just its own content. An existing file with the same name is
                    // overwritten.
                    while ((len = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Logger.t(TAG).d("解压失败 ### " + e.getMessage());
            return false;
        }
    }
}
