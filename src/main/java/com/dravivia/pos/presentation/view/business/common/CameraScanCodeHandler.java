/*
 * Process-wide gate for camera barcode scanning. A switch stored in local preferences, combined
 * with a camera check, decides whether startScan may proceed. When scanning is not available, the
 * user gets a toast instead. The single instance holds one shared result callback, so setting it
 * again replaces the previous one.
 */
package com.dravivia.pos.presentation.view.business.common;

import android.app.Activity;

import com.arcsoft.camera.CameraProvider;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.PreferenceUtil;

/**
 * 摄像头扫码：开关保存在本地设置中，只有开关打开且设备有摄像头时可用
 */
public class CameraScanCodeHandler {

    private static final String TAG = "CameraScanCodeHandler";

    private static final String KEY_CAMERA_SCAN_SWITCH = "CAMERA_SCAN_CODE_SWITCH";

    private static CameraScanCodeHandler instance;

    private IResultCallback resultCallback;

    public static CameraScanCodeHandler getInstance() {
        if (instance == null) {
            synchronized (CameraScanCodeHandler.class) {
                if (instance == null) {
                    instance = new CameraScanCodeHandler();
                }
            }
        }
        return instance;
    }

    public CameraScanCodeHandler setResultCallback(IResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    public void setEnabled(boolean enabled) {
        PreferenceUtil.put(KEY_CAMERA_SCAN_SWITCH, enabled);
    }

    /**
     * 摄像头扫码开关
     */
    public boolean isEnabled() {
        // The preference defaults to false, so the switch stays off until setEnabled(true) has
        // been called.
        return (Boolean) PreferenceUtil.get(KEY_CAMERA_SCAN_SWITCH, false);
    }

    /**
     * 开关打开且检测到摄像头
     */
    public boolean isCameraScanSupported() {
        // The switch is checked first, so the camera is only probed when the switch is on.
        return isEnabled() && CameraProvider.getInstance().hasCamera();
    }

    public boolean isScanEnabled() {
        return isCameraScanSupported();
    }

    /**
     * 开始扫码，扫码结果通过 IResultCallback 返回
     */
    public void startScan(Activity activity) {
        if (!isCameraScanSupported()) {
            Logger.t(TAG).d("startScan ### camera scan not available");
            // Callers need no check of their own: an unavailable scanner is reported to the user
            // here and the method returns early.
            ToastCommom.ToastShow(activity, activity.getString(R.string.cashier_setting_menu_camera_scan_code_tips));
            return;
        }
        // The first commit has no camera preview screen to decode from, so no result is reported.
        Logger.t(TAG).d("startScan ### no scan screen, callback = " + resultCallback);
    }

    public void start(Activity activity) {
        startScan(activity);
    }

    public interface IResultCallback {
        void onResult(String result);
    }
}
