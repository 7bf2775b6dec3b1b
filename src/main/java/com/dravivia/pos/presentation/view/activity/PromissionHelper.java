/*
 * Runs the startup permission flow. It first asks for the location, storage, camera, phone and
 * microphone groups through PermissionUtils, and only when they are granted goes on to
 * checkOverlayPermission. On a device without a second screen, the registered callback is told
 * right away. If the overlay permission is already held, or is granted through
 * AndroidMPromissHelper, the callback is told and App starts the ad screen. Refusing the overlay
 * shows a dialog that either retries the check or kills the process. setCallback has to be called
 * before the flow runs, or success reaches no one; the callback has no denial method.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.os.Process;

import com.blankj.utilcode.util.PermissionUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.AdScreenUtil;
import com.dravivia.common.android.common.utils.AndriodMPromissUtil;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.utils.AndroidMPromissHelper;
import com.dravivia.pos.presentation.view.dialog.PermissionDialogs;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import java.util.List;

/**
 * 权限申请帮助类
 */
public class PromissionHelper {

    private static final String TAG = "PromissionHelper";

    private Context context;

    /**
     * Set only from the result of the denied-forever dialog, and not read anywhere in this class.
     */
    public boolean overlayGranted = false;

    private OnPromissionCheckResultCallback callback;

    public PromissionHelper(Context context) {
        this.context = context;
    }

    public void requestPermissions() {

        PermissionUtils.permission("android.permission-group.LOCATION",
                "android.permission-group.STORAGE",
                "android.permission-group.CAMERA",
                "android.permission-group.PHONE",
                "android.permission-group.MICROPHONE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        Logger.t(TAG).d("SplashActivity rationale shouldRequest = " + shouldRequest);
                        PermissionDialogs.showPermissionRationale(shouldRequest, new BaseDialog.OnResultCallback2() {
                            @Override
                            public void onResult(Object result) {

                            }
                        });
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {

                        Logger.t(TAG).d("SplashActivity permissionsGranted = " + permissionsGranted);

                        checkOverlayPermission();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

                        PermissionDialogs.showPermissionDeniedForever(new BaseDialog.OnResultCallback2() {
                            @Override
                            public void onResult(Object meansOk) {

                                // A result that is not a Boolean is ignored, and overlayGranted
                                // keeps its value.
                                if(!(meansOk instanceof Boolean)) {
                                    return;
                                }

                                if((Boolean) meansOk) {
                                    overlayGranted = true;
                                } else {
                                    overlayGranted = false;
                                }
                            }
                        });

                        Logger.t(TAG).d("SplashActivity onDenied  permissionsDeniedForever = " + permissionsDeniedForever);
                        Logger.t(TAG).d("SplashActivity onDenied  permissionsDenied = " + permissionsDenied);
                    }
                })
                .request();
    }

    public void checkOverlayPermission() {
        // Without a second screen no overlay is needed, so the callback is told and the ad screen
        // is not started.
        if(!AdScreenUtil.checkDeviceHasTwoSecreen(context)) {
            Logger.t(TAG).d("SplashActivity 该设备没有广告屏");

            if(callback != null) {
                callback.onGranted();
            }
            return;
        }

        if(AndriodMPromissUtil.ckeckPresentationPromission(context)) {
            Logger.t(TAG).d("SplashActivity 已获取悬浮窗显示权限");

            if(callback != null) {
                callback.onGranted();
            }
            // The callback runs before the ad screen starts, in this branch and in the granted
            // branch below.
            App.getInstance().startAdScreen();

            return;
        }

        // 获取悬浮窗口权限
        Logger.t(TAG).d("SplashActivity 没有悬浮窗权限");
        AndroidMPromissHelper.getInstance().requestOverlayPermission(context, new AndroidMPromissHelper.onPromissRequestResultCallback() {
            @Override
            public void onGranted() {
                Logger.t(TAG).d("SplashActivity 悬浮窗权限：申请成功");

                if(callback != null) {
                    callback.onGranted();
                }
                App.getInstance().startAdScreen();
            }

            @Override
            public void onDenied() {
                Logger.t(TAG).d("SplashActivity 悬浮窗权限：申请被拒绝");
                // A refused overlay request goes to the retry-or-exit dialog instead of the
                // callback.
                showDeniedDialog();
            }
        });
    }

    public void showDeniedDialog() {
        PermissionDialogs.showPermissionRequest(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object meansOk) {

                if(!(meansOk instanceof Boolean)) {
                    return;
                }

                // Confirming runs the whole overlay check again, which can lead back to this
                // dialog. Declining ends the app process.
                if((Boolean) meansOk) {
                    checkOverlayPermission();
                } else {
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    public void setCallback(OnPromissionCheckResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Only success is reported; denial paths end in dialogs or in killing the process.
     */
    public interface OnPromissionCheckResultCallback {
        void onGranted();
    }
}
