/*
 * Tracks faces on every camera preview frame and matches one captured frame at a time against the
 * face features stored for the current shop, on a background loop. initPreview wires the GL
 * preview and paint surfaces, initializes the tracking, age and gender engines, and starts the
 * loop. onPreview runs per frame: it captures a copied frame and its first face into the shared
 * fields previewData and trackedFace, and returns rectangles that onAfterRender draws. The loop
 * consumes that frame, then either posts a member phone for a score above 0.7 or posts a timeout
 * five seconds after the first captured face. pauseRecognition and resumeRecognition park and wake
 * the loop through this helper's monitor.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.ageestimation.ASAE_FSDKAge;
import com.arcsoft.ageestimation.ASAE_FSDKEngine;
import com.arcsoft.ageestimation.ASAE_FSDKError;
import com.arcsoft.ageestimation.ASAE_FSDKFace;
import com.arcsoft.ageestimation.ASAE_FSDKVersion;
import com.arcsoft.camera.CameraProvider;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKMatching;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.arcsoft.facetracking.AFT_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKError;
import com.arcsoft.facetracking.AFT_FSDKFace;
import com.arcsoft.facetracking.AFT_FSDKVersion;
import com.arcsoft.genderestimation.ASGE_FSDKEngine;
import com.arcsoft.genderestimation.ASGE_FSDKError;
import com.arcsoft.genderestimation.ASGE_FSDKFace;
import com.arcsoft.genderestimation.ASGE_FSDKGender;
import com.arcsoft.genderestimation.ASGE_FSDKVersion;
import com.arcsoft.helper.FaceConfiguration;
import com.guo.android_extend.java.AbsLoop;
import com.guo.android_extend.tools.CameraHelper;
import com.guo.android_extend.widget.CameraFrameData;
import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.data.disk.db.dao.FaceFeatureDao;
import com.dravivia.pos.data.disk.db.entity.FaceFeatureEntity;
import com.dravivia.pos.main.session.SessionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the camera listener of the paint surface: setupCamera supplies the camera, onPreview
 * handles each frame, and onAfterRender draws that frame's result on the GL surface.
 */
public class FaceRecoViewHelper implements Camera.AutoFocusCallback, View.OnTouchListener, CameraSurfaceView.OnCameraListener {

    private static final String TAG = "FaceRecoViewHelper";

    private Context context;
    private CameraSurfaceView cameraSurfaceView;
    private CameraGLSurfaceView glSurfaceView;
    private Camera camera;

    int cameraId; // 后-0， 前-1
    int rotation;
    boolean mirror;
    /**
     * Requested preview size; setupCamera overwrites it with the size the camera actually uses,
     * and the loop reads it to interpret previewData.
     */
    private int previewSurfaceWidth;
    private int previewSurfaceHeight;
    private int previewSurfaceFormat;
    Handler uiHandler;
    OnFaceRecognitionCallback recognitionCallback;

    //face tracking
    AFT_FSDKVersion aftVersion = new AFT_FSDKVersion();
    AFT_FSDKEngine aftEngine = new AFT_FSDKEngine();

    //age estimation
    ASAE_FSDKVersion ageVersion = new ASAE_FSDKVersion();
    ASAE_FSDKEngine ageEngine = new ASAE_FSDKEngine();

    //gender estimation
    ASGE_FSDKVersion genderVersion = new ASGE_FSDKVersion();
    ASGE_FSDKEngine genderEngine = new ASGE_FSDKEngine();


    /**
     * Reused buffer that the tracking engine fills each frame; onPreview clears it before
     * returning so faces don't pile up across frames.
     */
    List<AFT_FSDKFace> trackedFaces = new ArrayList<>();
    List<ASAE_FSDKAge> ages = new ArrayList<>();
    List<ASGE_FSDKGender> genders = new ArrayList<>();
    /**
     * Handoff slot between the camera callback and the loop: onPreview fills it only while it is
     * null, and the loop sets it back to null after matching, so at most one frame waits at a
     * time.
     */
    byte[] previewData = null;

    FaceRecognitionThread recognitionThread = null;
    /**
     * Clone of the first tracked face in previewData, kept because trackedFaces is cleared at the
     * end of every onPreview.
     */
    AFT_FSDKFace trackedFace = null;

    /**
     * Gates delivery: a match or a timeout sets it to false, so nothing more reaches the callback
     * until setRecognitionEnabled(true) is called.
     */
    AtomicBoolean recognitionEnabled = new AtomicBoolean(true);
    /**
     * When true, the loop waits on this helper's monitor and onPreview discards any frame it just
     * captured.
     */
    AtomicBoolean looperNeedWait = new AtomicBoolean(false);

    /**
     * Zero means no face captured yet; it is set only on the first capture and cleared only by
     * resetFaceTime, so the timeout counts from the first face, not the latest.
     */
    long faceStartTime = 0;//人脸开始时间

    public FaceRecoViewHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void initPreview(CameraGLSurfaceView previewSurface, CameraSurfaceView paintSurface) {
        boolean hasCamera = CameraProvider.getInstance().hasCamera();
        boolean hasBackFacingCamera = CameraProvider.getInstance().hasBackFacingCamera();
        boolean hasFrontFacingCamera = CameraProvider.getInstance().hasFrontFacingCamera();
        Logger.t(TAG).d("人脸识别 ### 创建识别预览 hasCamera = " + hasCamera);
        Logger.d("人脸识别 ### 创建识别预览 hasBackFacingCamera = " + hasBackFacingCamera);
        Logger.d("人脸识别 ### 创建识别预览 hasFrontFacingCamera = " + hasFrontFacingCamera);

        // Prefers the back camera when one exists, else the front one; findCameraId falls back to
        // index 0 when nothing matches.
        cameraId = findCameraId(hasBackFacingCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        rotation = 0;
        // Mirrors the drawing only when there is no back camera, that is, when the front camera
        // was chosen.
        mirror = !hasBackFacingCamera ? true : false;

        // Both sides come from the same dimension resource, so a square preview is requested;
        // setupCamera later replaces it with the size the camera accepted.
        previewSurfaceWidth = (int) context.getResources().getDimension(R.dimen.dp_240);
        previewSurfaceHeight = (int) context.getResources().getDimension(R.dimen.dp_240);
        previewSurfaceFormat = ImageFormat.NV21;
        uiHandler = new Handler();

        glSurfaceView = previewSurface;
        cameraSurfaceView = paintSurface;
        glSurfaceView.setOnTouchListener(this);

        cameraSurfaceView.setOnCameraListener(this);
        // Setup camera parameters and draw orientation
        cameraSurfaceView.setupGLSurafceView(glSurfaceView, true, mirror, rotation);
        cameraSurfaceView.debug_print_fps(false, false);

        //face tracking
        AFT_FSDKError err = aftEngine.AFT_FSDK_InitialFaceEngine(FaceConfiguration.APP_ID, FaceConfiguration.FT_KEY,
                5, 16, 5);
        Logger.t(TAG).d("AFT_FSDK_InitialFaceEngine =" + err.getCode());
        err = aftEngine.AFT_FSDK_GetVersion(aftVersion);
        Logger.t(TAG).d("AFT_FSDK_GetVersion:" + aftVersion.toString() + "," + err.getCode());


        //age estimation
        ASAE_FSDKError err1 = ageEngine.ASAE_FSDK_InitAgeEngine(FaceConfiguration.APP_ID, FaceConfiguration.AGE_KEY);
        Logger.t(TAG).d("ASAE_FSDK_InitAgeEngine =" + err1.getCode());
        err1 = ageEngine.ASAE_FSDK_GetVersion(ageVersion);
        Logger.t(TAG).d("ASAE_FSDK_GetVersion:" + ageVersion.toString() + "," + err1.getCode());

        //gender estimation
        ASGE_FSDKError err2 = genderEngine.ASGE_FSDK_InitgGenderEngine(FaceConfiguration.APP_ID, FaceConfiguration.GENDER_KEY);
        Logger.t(TAG).d("ASGE_FSDK_InitgGenderEngine =" + err2.getCode());
        err2 = genderEngine.ASGE_FSDK_GetVersion(genderVersion);
        Logger.t(TAG).d("ASGE_FSDK_GetVersion:" + genderVersion.toString() + "," + err2.getCode());

        // Started last; the thread sets up its own recognition engine instead of sharing the ones
        // above.
        recognitionThread = new FaceRecognitionThread();
        recognitionThread.start();
    }

    /**
     * Returns the first camera index whose facing matches; for example, asking for the back camera
     * on a device with one front camera returns 0.
     */
    private static int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return i;
        }
        return 0;
    }

    /**
     * Needs initPreview to have run first, since recognitionThread is created there; shutdown is
     * requested before the helper's engines are uninitialized.
     */
    protected void release() {
        recognitionThread.shutdown();
        AFT_FSDKError err = aftEngine.AFT_FSDK_UninitialFaceEngine(); //face tracking
        Logger.t(TAG).d("AFT_FSDK_UninitialFaceEngine =" + err.getCode());

        ASAE_FSDKError err1 = ageEngine.ASAE_FSDK_UninitAgeEngine(); //age estimation
        Logger.t(TAG).d("ASAE_FSDK_UninitAgeEngine =" + err1.getCode());

        ASGE_FSDKError err2 = genderEngine.ASGE_FSDK_UninitGenderEngine(); //gender estimation
        Logger.t(TAG).d("ASGE_FSDK_UninitGenderEngine =" + err2.getCode());
    }

    @Override
    public Camera setupCamera() {
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Logger.t(TAG).d("人脸识别 ### setupCamera ### 设置预览尺寸 ### mWidth = " + previewSurfaceWidth + "  mHeight = " + previewSurfaceHeight);
            parameters.setPreviewSize(previewSurfaceWidth, previewSurfaceHeight);
            parameters.setPreviewFormat(previewSurfaceFormat);

            // The supported sizes, formats and fps ranges are only logged and don't affect the
            // chosen parameters.
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                Logger.t(TAG).d("SIZE:" + size.width + "x" + size.height);
            }
            for (Integer format : parameters.getSupportedPreviewFormats()) {
                Logger.t(TAG).d("FORMAT:" + format);
            }

            List<int[]> fps = parameters.getSupportedPreviewFpsRange();
            for (int[] count : fps) {
                Logger.t(TAG).d("T:");
                for (int data : count) {
                    Logger.t(TAG).d("V=" + data);
                }
            }
            // If the camera rejects the requested size this throws, which the catch swallows; the
            // size is then read back below either way.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (camera != null) {
            // Reading the real preview size back keeps the recognition loop's width and height in
            // step with the bytes in each frame.
            previewSurfaceWidth = camera.getParameters().getPreviewSize().width;
            previewSurfaceHeight = camera.getParameters().getPreviewSize().height;
            Logger.t(TAG).d("mWidth = " + previewSurfaceWidth + "  mHeight = " + previewSurfaceHeight);
        }
        return camera;
    }

    @Override
    public void setupChanged(int format, int width, int height) {
        Logger.t(TAG).d("人脸识别 ### surfaceChanged ### width = " + width + "  height = " + height);
    }

    @Override
    public Object onPreview(byte[] data, int width, int height, int format, long timestamp) {
        aftEngine.AFT_FSDK_FaceFeatureDetect(data, width, height, AFT_FSDKEngine.CP_PAF_NV21, trackedFaces);
        for (AFT_FSDKFace face : trackedFaces) {
        }
        // Both are copied because trackedFaces is cleared below and the frame must outlive this
        // callback.
        if (previewData == null && !trackedFaces.isEmpty()) {
            trackedFace = trackedFaces.get(0).clone();
            previewData = data.clone();

            // Set only by the first capture, so later captures don't push the timeout back.
            if (faceStartTime == 0) {
                faceStartTime = System.currentTimeMillis();
            }
        }

        // Rectangles are copied into new Rect objects so they survive the clear below.
        Rect[] rects = new Rect[trackedFaces.size()];
        for (int i = 0; i < trackedFaces.size(); i++) {
            rects[i] = new Rect(trackedFaces.get(i).getRect());
        }
        trackedFaces.clear();
        // While paused, a frame captured this pass is dropped so the loop doesn't match a stale
        // frame after resuming.
        if (looperNeedWait.get()) {
            previewData = null;
        }
        return rects;
    }

    @Override
    public void onBeforeRender(final CameraFrameData data) {
    }

    @Override
    public void onAfterRender(CameraFrameData data) {
        // Draws the rectangles that onPreview returned for this frame, in green with width 2.
        glSurfaceView.getGLES2Render().draw_rect((Rect[]) data.getParams(), Color.GREEN, 2);
    }

    @Override
    public boolean startPreviewImmediately() {
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the preview focuses near the touched point and reports back through
        // onAutoFocus; returning false leaves the event unconsumed.
        CameraHelper.touchFocus(camera, event, v, this);
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success)
            Logger.t(TAG).d("Camera Focus SUCCESS!");
    }

    /**
     * Only raises the flag; the loop sees it at the start of its next pass and waits there.
     */
    public void pauseRecognition() {
        looperNeedWait.set(true);
        Logger.t(TAG).d("线程状态  onStop isLooperNeedWait = " + looperNeedWait.get());
    }

    /**
     * The flag is cleared before notify under the same monitor the loop waits on, so the loop's
     * recheck inside that monitor sees false.
     */
    public void resumeRecognition() {
        looperNeedWait.set(false);
        Logger.t(TAG).d("线程状态  onResume isLooperNeedWait = " + looperNeedWait.get());
        synchronized (this) {
            Logger.t(TAG).d("人脸识别子线程状态 ### 唤醒子线程...");
            try {
                this.notify();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setRecognitionCallback(OnFaceRecognitionCallback callback) {
        recognitionCallback = callback;
    }

    /**
     * Passing true re-arms delivery after a match or a timeout has disabled it.
     */
    public void setRecognitionEnabled(boolean enable) {
        recognitionEnabled.set(enable);
    }

    /**
     * With the time at zero, the next captured face starts a new five-second window, and a loop
     * stuck returning early on timeout resumes matching.
     */
    public void resetFaceTime() {
        faceStartTime = 0;
    }

    /**
     * Strictly more than 5000 ms since the first capture: a start of 10000 times out at 15001, not
     * at 15000.
     */
    private boolean isTimeOut() {
        if (faceStartTime == 0) return false;

        long duration = System.currentTimeMillis() - faceStartTime;
        return duration > 1000 * 5;
    }

    /**
     * Synchronized and guarded by the enabled flag, so each enable posts at most one timeout from
     * here; the callback runs on the handler created in initPreview.
     */
    private synchronized void notifyTimeOut() {
        if (!recognitionEnabled.get()) {
            return;
        }
        setRecognitionEnabled(false);
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.t(TAG).d("人脸识别 ### 人脸对比 ### 超时，未匹配到会员信息");
                if (recognitionCallback != null) recognitionCallback.onTimeOut();
            }
        });
    }

    public interface OnFaceRecognitionCallback {

        /**
         * Receives the member phone of the best stored feature whose score was above 0.7.
         */
        void onResult(String memberPhone);

        void onTimeOut();
    }

    /**
     * Owns its own recognition engine, initialized in setup and uninitialized in over; each loop
     * pass handles at most one captured frame.
     */
    class FaceRecognitionThread extends AbsLoop {

        AFR_FSDKVersion faceVersion = new AFR_FSDKVersion();
        AFR_FSDKEngine recognitionEngine = new AFR_FSDKEngine();
        AFR_FSDKFace featureFace = new AFR_FSDKFace();

        //age estimation
        List<ASAE_FSDKFace> ageFaces = new ArrayList<>();
        //gender estimation
        List<ASGE_FSDKFace> genderFaces = new ArrayList<>();


        @Override
        public void setup() {
            //face recognition
            AFR_FSDKError error = recognitionEngine.AFR_FSDK_InitialEngine(FaceConfiguration.APP_ID, FaceConfiguration.FR_KEY);
            Logger.t(TAG).d("AFR_FSDK_InitialEngine = " + error.getCode());
            error = recognitionEngine.AFR_FSDK_GetVersion(faceVersion);
            Logger.t(TAG).d("FR=" + faceVersion.toString() + "," + error.getCode());
        }

        @Override
        public void loop() {
            // Clears previewData before waiting so the frame captured before the pause is never
            // matched, and rechecks the flag inside the monitor so a resume that ran before it was
            // taken is not missed.
            if (FaceRecoViewHelper.this.looperNeedWait.get()) {
                Logger.t(TAG).d("人脸识别子线程状态 ### 即将进入等待...");
                synchronized (FaceRecoViewHelper.this) {
                    try {
                        previewData = null;
                        if (FaceRecoViewHelper.this.looperNeedWait.get()) {
                            FaceRecoViewHelper.this.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Once timed out, each pass returns here without matching until resetFaceTime clears
            // the start time.
            if (isTimeOut()) {
                notifyTimeOut();
                return;
            }

            try {
                if (previewData != null) {
                    int top = rotation;

                    long start = System.currentTimeMillis();
                    // Extracts the live feature from the copied frame using the cloned face's
                    // rectangle and angle; featureFace is reused on every pass.
                    AFR_FSDKError error = recognitionEngine.AFR_FSDK_ExtractFRFeature(previewData, previewSurfaceWidth, previewSurfaceHeight, AFR_FSDKEngine.CP_PAF_NV21, trackedFace.getRect(), trackedFace.getDegree(), featureFace);
                    Logger.t(TAG).d("AFR_FSDK_ExtractFRFeature cost :" + (System.currentTimeMillis() - start) + "ms");
                    Logger.t(TAG).d("Face=" + featureFace.getFeatureData()[0] + "," + featureFace.getFeatureData()[1] + "," + featureFace.getFeatureData()[2] + "," + error.getCode());

                    AFR_FSDKMatching score = new AFR_FSDKMatching();
                    float max = 0.0f;
                    String personPhone = null;

                    final long shopId = SessionManager.getInstance().getShopId();
                    int count = FaceFeatureDao.getCount(shopId);
                    int pageSize = 100;
                    // Ceiling division into pages of 100: 250 stored features give 2 + 1 = 3
                    // pages, 200 give 2, and 0 give 0, so max stays 0 and nothing matches.
                    int pages = (count / pageSize) + (count % pageSize == 0 ? 0 : 1);
                    Logger.t(TAG).d("人脸数据匹配 ### 分页查询 count = " + count);
                    Logger.t(TAG).d("人脸数据匹配 ### 分页查询 pages = " + pages);
                    for (int currentPage = 1; currentPage <= pages; currentPage++) {
                        Logger.t(TAG).d("人脸数据匹配 ### 当前查询页数 page = " + currentPage);

                        // Pages are counted from 1 and cover every stored feature of this shop.
                        List<FaceFeatureEntity> entities = FaceFeatureDao.queryPage(shopId, pageSize, currentPage);
                        for (FaceFeatureEntity entity : entities) {
                            // Each stored feature is Base64-decoded and scored against the live
                            // one; the comparison is strict, so on equal scores the earlier entity
                            // wins.
                            recognitionEngine.AFR_FSDK_FacePairMatching(featureFace,
                                    new AFR_FSDKFace(Base64.decode(entity.getFeature(), Base64.DEFAULT)),
                                    score);
                            if (max < score.getScore()) {
                                max = score.getScore();
                                personPhone = entity.getMemberPhone();
                            }
                        }
                    }

                    final float maxScore = max;
                    // The threshold is strict: a best score of exactly 0.7 counts as no match.
                    if (maxScore > 0.7f) {
                        final String matchedPhone = personPhone;
                        // Delivery runs on the UI thread and only while enabled; it disables
                        // recognition, so later matches are dropped until re-enabled.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // confidence truncated to three decimals
                                Logger.t(TAG).d("人脸识别 ### 人脸对比 ### 置信度 = " + (float) ((int) (maxScore * 1000.0f) / 1000.0));
                                Logger.t(TAG).d("人脸识别 ### 人脸对比 ### 匹配到的用户信息 = " + matchedPhone);
                                if (recognitionCallback != null && recognitionEnabled.get()) {
                                    setRecognitionEnabled(false);
                                    recognitionCallback.onResult(matchedPhone);
                                }
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Same truncation as above: 0.65789 times 1000 gives 657.89, the
                                // int cast gives 657, and dividing by 1000.0 gives 0.657.
                                Logger.t(TAG).d("人脸识别 ### 人脸对比 ### 置信度 = " + (float) ((int) (maxScore * 1000.0f) / 1000.0));
                                Logger.t(TAG).d("人脸识别 ### 人脸对比 ### 匹配到的用户信息 = 未识别");
                            }
                        });
                    }

                    // Freeing the slot lets onPreview capture the next frame that has a face.
                    previewData = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void over() {
            // The recognition engine belongs to this thread, so it is released here rather than in
            // release.
            AFR_FSDKError err = recognitionEngine.AFR_FSDK_UninitialEngine();
            Logger.t(TAG).d("AFR_FSDK_UninitialEngine : " + err.getCode());
        }
    }
}
