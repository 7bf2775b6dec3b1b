/*
 * Lazily created singleton that brings up the face recognition native library and engine. init
 * marks a start once and calls prepareSo, which loads the .so straight away if it is present, or
 * else downloads it, unzips it and then loads it; a successful load leads to engine
 * initialization. Progress is written to soState and downloadProgress, which callers poll through
 * getState and getDownloadProgress. Readiness checks combine camera presence, two stored
 * preference flags and soLoaded.
 */
package com.dravivia.pos.main.sdk.face;

import android.content.Context;

import com.arcsoft.camera.CameraProvider;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.arcsoft.helper.FaceConfiguration;
import com.arcsoft.helper.FaceRecognitionSoFileLoader;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.member.FaceFileInfo;
import com.dravivia.pos.main.helper.FileDownLoad;
import com.dravivia.pos.main.utils.PreferenceUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class FaceRecognitionSdkHelper {

    private static final String TAG = "FaceRecoSDKHelper";

    private static FaceRecognitionSdkHelper instance;

    /**
     * soState moves from idle to download started, then downloading, then downloaded or failed,
     * then initializing, then SO loaded; resetState puts it back to idle.
     */
    public static final int STATE_INITIALIZING = 4001;
    public static final int STATE_DOWNLOAD_STARTED = 4002;
    public static final int STATE_DOWNLOADING = 4003;
    public static final int STATE_DOWNLOAD_FAILED = 4004;
    public static final int STATE_DOWNLOADED = 4005;
    public static final int STATE_SO_LOADED = 4006;
    public static final int STATE_IDLE = 4007;

    /**
     * Preference keys read by isFaceOpened and isFaceEnabled; a missing key counts as false.
     */
    public static final String KEY_FACE_OPENED = "HAS_OPEN_FACE_RECOGNITION";
    public static final String KEY_FACE_STARTED = "HAS_START_FACE_RECOGNITION";

    private int soState = STATE_IDLE;

    /**
     * initStarted blocks a repeated init and is cleared only on a download or unzip failure, so
     * init can run again; soLoaded holds the result of the last dynamic load.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    private AtomicBoolean soLoaded = new AtomicBoolean(false);

    private AFR_FSDKEngine engine;
    private AFR_FSDKVersion version;
    private boolean engineReady;

    private int downloadProgress;

    private FaceRecognitionSdkHelper() {
    }

    /**
     * The class lock and the second null check keep two threads from both building an instance.
     */
    public static FaceRecognitionSdkHelper getInstance() {
        if (instance == null) {
            synchronized (FaceRecognitionSdkHelper.class) {
                if (instance == null) {
                    instance = new FaceRecognitionSdkHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A failed .so load or a failed engine init leaves initStarted set, so a later init call just
     * logs and returns.
     */
    public synchronized void init(Context context) {
        if (initStarted.get()) {
            Logger.t(TAG).d("人脸识别SDK ### 已经初始化，不能重复初始化...");
            return;
        }

        //记录初始化状态
        initStarted.set(true);

        //加载so文件
        prepareSo(context);
    }

    /**
     * Being public, this can be called directly without the initStarted guard.
     */
    public synchronized void prepareSo(Context context) {
        if (FaceRecognitionSoFileLoader.isHasExistSoFile(context)) {
            //so文件已存在，无需下载直接加载
            Logger.t(TAG).d("人脸识别SDK初始 ### so文件 ### 已存在，无需下载，直接加载...");
            loadSo(context);
        } else {
            Logger.t(TAG).d("人脸识别SDK初始 ### so文件 ### 本地不存在，需要下载...");
            //so文件不存在，需要先下载文件
            downloadSo(context);
        }
    }

    //下载远程so文件
    private synchronized void downloadSo(Context context) {
        // soState only changes inside the download callbacks, so this check blocks a new download
        // only after onStart has run.
        if (soState == STATE_DOWNLOAD_STARTED || soState == STATE_DOWNLOADING) {
            Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 正在下载，请稍后...");
            return;
        }

        // The same helper instance is used again for unzipping in onComplete, which is why it is
        // final.
        final FaceSoFileDownloadHelper downloadHelper = new FaceSoFileDownloadHelper();
        downloadHelper.download(new FileDownLoad.IDownloadCallback() {
            @Override
            public void onStart() {
                Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 开始...");
                soState = STATE_DOWNLOAD_STARTED;
            }

            @Override
            public void onProgress(int progress) {
                Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 进度..." + progress);
                soState = STATE_DOWNLOADING;
                downloadProgress = progress;
            }

            @Override
            public void onError(String errorMsg) {
                Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 错误..." + errorMsg);
                soState = STATE_DOWNLOAD_FAILED;
                // Clearing the flag lets a later init call start the whole process again.
                initStarted.set(false);
            }

            @Override
            public void onComplete(FaceFileInfo fileSavePath) {
                Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 完成...");
                soState = STATE_DOWNLOADED;

                //下载完成，进行解压
                Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 开始解压...");
                // Unzips by the file name from the download info; success moves on to loadSo, and
                // failure is handled like a download error.
                downloadHelper.unzip(fileSavePath.getName(), new FaceSoFileDownloadHelper.OnUnZipCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 解压完成...");
                            loadSo(context);
                        } else {
                            Logger.t(TAG).d("人脸识别SDK初始 ### 下载远程so文件 ### 解压失败...");
                            soState = STATE_DOWNLOAD_FAILED;
                            initStarted.set(false);
                        }
                    }
                });
            }
        });
    }

    //加载so文件
    private synchronized void loadSo(Context context) {
        // handleResult sets STATE_SO_LOADED whether or not loading succeeded, so callers must
        // check isSoLoaded for the outcome.
        soState = STATE_INITIALIZING;
        FaceRecognitionSoFileLoader.loadSo(context, new FaceRecognitionSoFileLoader.Callback() {
            @Override
            public void onCallback(Object obj) {
                // The loader's result object is cast straight to Boolean.
                handleResult((Boolean) obj);
            }

            public void handleResult(Boolean success) {
                Logger.t(TAG).d("人脸识别SDK初始 ### 动态加载so文件 ### 结果 = " + success);
                soLoaded.set(success);
                soState = STATE_SO_LOADED;
                if (success) {
                    initEngine(context);
                }
            }
        });
    }

    //初始化虹软引擎
    private synchronized void initEngine(Context ctx) {
        //检测是否有摄像头
        boolean hasCamera = CameraProvider.getInstance().hasCamera();
        // The camera checks are only logged and do not stop the engine from being initialized.
        boolean hasBackCamera = CameraProvider.getInstance().hasBackFacingCamera();
        boolean hasFrontCamera = CameraProvider.getInstance().hasFrontFacingCamera();
        Logger.t(TAG).d("人脸识别SDK初始 ### 设备硬件检测 ### 是否有摄像头 = " + hasCamera);
        Logger.t(TAG).d("人脸识别SDK初始 ### 设备硬件检测 ### hasBackFacingCamera = " + hasBackCamera);
        Logger.t(TAG).d("人脸识别SDK初始 ### 设备硬件检测 ### hasFrontFacingCamera = " + hasFrontCamera);

        version = new AFR_FSDKVersion();
        engineReady = false;
        engine = new AFR_FSDKEngine();
        // A non-zero code means failure and is only logged; engine stays assigned, so release
        // still calls uninit on it, and version is filled in only on success.
        AFR_FSDKError error = engine.AFR_FSDK_InitialEngine(FaceConfiguration.APP_ID, FaceConfiguration.FR_KEY);
        if (error.getCode() != 0) {
            Logger.t(TAG).d("AFR_FSDK_InitialEngine fail! error code :" + error.getCode());
        } else {
            engine.AFR_FSDK_GetVersion(version);
            Logger.t(TAG).d("AFR_FSDK_GetVersion=" + version.toString());
        }
    }

    public boolean isSoLoaded() {
        return soLoaded.get();
    }

    public int getState() {
        return soState;
    }

    /**
     * Only soState is reset; initStarted, soLoaded and downloadProgress keep their values.
     */
    public void resetState() {
        soState = STATE_IDLE;
    }

    /**
     * Holds the last value from onProgress and is not cleared when a new download starts.
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * 设备有摄像头且已开通人脸识别功能
     */
    public boolean isFaceOpened() {
        boolean hasCamera = CameraProvider.getInstance().hasCamera();
        boolean hasOpenFace = (boolean) PreferenceUtil.get(KEY_FACE_OPENED, false);

        //设备是否有摄像头
        Logger.t(TAG).d("检测设备是否有摄像头 = " + hasCamera);
        //是否开通人脸识别功能
        Logger.t(TAG).d("检测是否开通人脸识别功能 = " + hasOpenFace);

        return hasCamera && hasOpenFace;
    }

    public boolean isFaceEnabled() {
        boolean hasEnabled = (boolean) PreferenceUtil.get(KEY_FACE_STARTED, false);

        //是否启用人脸识别功能
        Logger.t(TAG).d("检测是否启用人脸识别功能 = " + hasEnabled);

        // All three must be true: camera, opened flag and started flag; for example, opened but
        // not started returns false.
        return isFaceOpened() && hasEnabled;
    }

    public boolean isFaceReady() {
        // Goes through the singleton, which is this same object.
        boolean faceEnabled = FaceRecognitionSdkHelper.getInstance().isFaceEnabled();
        boolean soLoaded = FaceRecognitionSdkHelper.getInstance().isSoLoaded();

        Logger.d("人脸识别功能 ### 功能是否启用 = " + faceEnabled);
        Logger.d("人脸识别功能 ### SDK是否初始化成功 = " + soLoaded);

        return faceEnabled && soLoaded;
    }

    public void release() {
        // engine is null until initEngine has run, which happens only after a successful .so load.
        if (engine != null) {
            engine.AFR_FSDK_UninitialEngine();
        }
    }
}
