/*
 * Lets the user switch face recognition on or off from settings, and runs the first-time SDK setup
 * the first time it is turned on. Two preference flags drive it. HAS_OPEN_FACE_RECOGNITION records
 * that the SDK has reached state 4006 at least once, and HAS_START_FACE_RECOGNITION holds the
 * user's current on/off choice. While the page is visible and the open flag is still false, a
 * background thread polls the SDK state every 200 ms. It forwards the known codes to a main-looper
 * Handler, which updates the loading dialog, reports failure, or records success and applies the
 * enabled state. The shared polling field ends the thread when the page is hidden or its view is
 * destroyed.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arcsoft.camera.CameraProvider;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingMenuEvent;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.dialog.member.MemberFaceFeatureSyncHandler;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

/**
 * 设置 - 人脸识别界面
 */
public class SettingFaceRecognitionFragment extends BaseMainFragment {

    /** 人脸识别 - 开关 */
    private com.dravivia.common.android.common.view.ToggleButton faceSwitch;
    /** 是否轮询 */
    private boolean polling = true;

    public static SettingFaceRecognitionFragment newInstance() {
        return new SettingFaceRecognitionFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_face_recognition;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        faceSwitch = (com.dravivia.common.android.common.view.ToggleButton) findRootChildView(R.id.tb_face_recog_switch);

        /* 人脸识别已可用，就直接表示开启了人脸识别功能 */
        if (FaceRecognitionSdkHelper.getInstance().getState() == 4006) {
            // The flag is stored before refreshToggleState reads it, so the switch can show on.
            // Because the flag is now true, onSupportVisible also skips polling.
            PreferenceUtil.put("HAS_OPEN_FACE_RECOGNITION", (Boolean) true);
        }
        refreshToggleState();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Polling runs only until the SDK has been opened once. After that, the flag is true and
        // toggling applies the stored choice directly, without waiting on SDK status.
        if (!(Boolean) PreferenceUtil.get("HAS_OPEN_FACE_RECOGNITION", (Boolean) false)) {
            polling = true;
            // Each visible call starts a new thread, and it runs for as long as polling stays
            // true.
            startStatusPolling();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Clearing the flag makes the polling loop exit the next time it tests its condition,
        // after the current 200 ms iteration.
        polling = false;
    }

    /**
     * Called with the switch's new value after it is turned on. With no camera, it hides any
     * loading dialog and shows a tip. If the SDK has been opened before, the choice is applied at
     * once. Otherwise init starts only when the state is 4007 or 4004, and the result arrives
     * later through statusHandler at 4006. For any other state, nothing happens here.
     */
    private void enableFaceRecognition(boolean checkState) {
        // 检测是否有摄像头
        boolean hasCamera = CameraProvider.getInstance().hasCamera();
        if (!hasCamera) {
            hideLoading();
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_setting_face_recognition_tips_09));
            return;
        }
        // 非首次使用人脸识别（直接显示状态效果）
        boolean hasOpenFaceRecognition = (Boolean) PreferenceUtil.get("HAS_OPEN_FACE_RECOGNITION", (Boolean) false);
        // 只要开启过人脸识别就会为true
        if (hasOpenFaceRecognition) {
            applyFaceRecognitionState(checkState);
        } else {
            // 首次初始化SDK
            int status = FaceRecognitionSdkHelper.getInstance().getState();
            // 资源下载失败 或者 第1次启动应用
            if (status == 4007 || status == 4004) {
                // The loading dialog stays up until statusHandler receives 4004, 4005 or 4006,
                // each of which hides it.
                showDefaultLoading();
                FaceRecognitionSdkHelper.getInstance().init(context);
            }
        }
    }

    /**
     * 应用人脸识别状态
     * @param checkState 选择状态
     */
    private void applyFaceRecognitionState(boolean checkState) {
        // This stores only the user's choice. HAS_OPEN_FACE_RECOGNITION, which marks a completed
        // first init, is left as it is.
        PreferenceUtil.put("HAS_START_FACE_RECOGNITION", (Boolean) checkState);
        EventBus.getDefault().post(new SettingMenuEvent(2));

        // 及时更新会员登录弹窗
        MemberLoginDialog dialog = MemberLoginDialog.peekInstance();
        if (dialog != null && dialog.isShowing()) {
            dialog.refreshFaceVisibility();
        }

        // Feature sync starts only when the switch is turned on and the SDK also reports face
        // recognition enabled.
        if (checkState && FaceRecognitionSdkHelper.getInstance().isFaceEnabled()) {
            MemberFaceFeatureSyncHandler.getInstance(context).startSync();
        }
    }

    /**
     * The switch shows on only when both the open flag and the SDK's enabled state are true; if
     * either is false, it shows off. This method also installs the toggle listener, so it must run
     * after faceSwitch has been found.
     */
    private void refreshToggleState() {
        boolean hasOpenFaceRecognition = (Boolean) PreferenceUtil.get("HAS_OPEN_FACE_RECOGNITION", (Boolean) false);
        boolean isStartFaceRecognition = FaceRecognitionSdkHelper.getInstance().isFaceEnabled();
        Logger.d("人脸识别设置 ### hasOpenFaceRecognition = " + hasOpenFaceRecognition);
        Logger.d("人脸识别设置 ### isStartFaceRecognition = " + isStartFaceRecognition);
        
        // 切换开关状态
        if (hasOpenFaceRecognition && isStartFaceRecognition) {
            faceSwitch.setToggleOn();
        } else {
            faceSwitch.setToggleOff();
        }
        faceSwitch.setOnToggleChanged(new com.dravivia.common.android.common.view.ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                Logger.d( "人脸识别设置 ### 开启操作 = " + on);
                // 检测是否有摄像头
                boolean hasCamera = CameraProvider.getInstance().hasCamera();
                Logger.d("人脸识别设置 ### 检测是否有摄像头 hasCamera = " + hasCamera);
                // Turning on without a camera flips the switch back off. Turning off only clears
                // the stored choice and refreshes the menu; the SDK itself is left alone.
                if (on) {
                    if (hasCamera) {
                        enableFaceRecognition(on);
                    } else {
                        faceSwitch.setToggleOff();
                        ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_setting_face_recognition_tips_09));
                    }
                } else {
                    PreferenceUtil.put("HAS_START_FACE_RECOGNITION", (Boolean) false);
                    // 通知设置菜单刷新
                    EventBus.getDefault().post(new SettingMenuEvent(2));
                }
            }
        });
    }

    /**
     * Runs on the main looper, so codes sent from the polling thread can change views and show
     * toasts safely.
     */
    private Handler statusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // 初始化
                case 4001:
                    updateLoadingMessage(resources.getString(R.string.cashier_text_setting_face_recognition_tips_10));
                    break;
                // 初始化完成
                case 4002:
                    updateLoadingMessage(resources.getString(R.string.cashier_text_setting_face_recognition_tips_10));
                    break;
                // 下载中
                case 4003:
                    // The percentage is read from the SDK when the message is handled, not when
                    // the state was polled.
                    updateLoadingMessage(resources.getString(R.string.cashier_text_setting_face_recognition_tips_08) + FaceRecognitionSdkHelper.getInstance().getDownloadProgress() + "%");
                    break;
                // 资源下载失败
                case 4004:
                    // The open flag stays false, so later visits poll again. toggleOff returns the
                    // switch to off because init did not succeed.
                    PreferenceUtil.put("HAS_OPEN_FACE_RECOGNITION", (Boolean) false);
                    hideLoading();
                    faceSwitch.toggleOff();
                    String error = resources.getString(R.string.cashier_text_setting_face_recognition_tips_07);
                    ToastCommom.ToastShow(context, error);
                    break;
                case 4005:
                    hideLoading();
                    break;
                // 人脸识别已开启
                case 4006:
                    hideLoading();
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_setting_face_recognition_tips_06));
                    // Set before applyFaceRecognitionState(true), so later toggles take the direct
                    // path in enableFaceRecognition and later visits skip polling.
                    PreferenceUtil.put("HAS_OPEN_FACE_RECOGNITION", (Boolean) true);
                    // 通知设置菜单刷新
                    EventBus.getDefault().post(new SettingMenuEvent(2));
                    applyFaceRecognitionState(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each pass of the loop sleeps 200 ms, reads the SDK state and sends a message for codes 4001
     * through 4006; other codes send nothing. Any exception, including an interrupted sleep, is
     * printed and the loop carries on.
     */
    private void startStatusPolling() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (polling) {
                    try {
                        Thread.sleep(200);
                        int status = FaceRecognitionSdkHelper.getInstance().getState();
                        // startTime moves forward whenever more than 1000 ms have passed. With 200
                        // ms sleeps, a status line is therefore logged roughly every fifth or
                        // sixth pass.
                        if (System.currentTimeMillis() - startTime > 1000) {
                            startTime = System.currentTimeMillis();
                            Logger.d("人脸识别 ### 检测SDK加载状态 ### status = " + status);
                        }
                        Message message = null;
                        if (status == 4001) {
                            message = statusHandler.obtainMessage(4001);
                        } else if (status == 4002) {
                            message = statusHandler.obtainMessage(4002);
                        } else if (status == 4003) {
                            message = statusHandler.obtainMessage(4003);
                        } else if (status == 4005) {
                            message = statusHandler.obtainMessage(4005);
                        } else if (status == 4004) {
                            message = statusHandler.obtainMessage(4004);
                        } else if (status == 4006) {
                            message = statusHandler.obtainMessage(4006);
                        }
                        if (message != null) {
                            statusHandler.sendMessage(message);
                        }
                        // 这两种状态需要立马切换
                        if (status == 4004 || status == 4006) {
                            // Called only after the 4004 or 4006 message has been queued, so
                            // statusHandler still receives that code.
                            FaceRecognitionSdkHelper.getInstance().resetState();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Logger.d("人脸识别 ### 检测SDK加载状态 ### 结束轮询检测线程任务");
            }
        }).start();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the polling loop together with the view, the same way onSupportInvisible does.
        polling = false;
    }
}
