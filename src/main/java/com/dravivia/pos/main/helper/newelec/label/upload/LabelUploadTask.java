/*
 * Runs one label-size upload to an electronic scale. upload picks the driver from the saved scale
 * type, registers this object for callbacks, shows progress, arms a timeout and connects. Driver
 * callbacks are posted to the main thread. A connect success starts the first label upload only
 * once, and each onUploadLable request sends the same label again. Success, failure, exception and
 * timeout all end in finish, which runs once: it stops the timeout, closes the connection, hides
 * progress and posts the status to SettingElectronicBalanceFragment. Subclasses supply only the
 * progress display.
 */
package com.dravivia.pos.main.helper.newelec.label.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.helper.newelec.ElectricV2Manager;
import com.dravivia.pos.presentation.view.fragment.setting.SettingElectronicBalanceFragment;

/**
 * 上传标签尺寸到条码秤：连接后大华依次发送标签指令，顶尖每组标签被应答后发送下一组。
 * 结果通过 SettingElectronicBalanceFragment.postLabelSizeStatus 通知，电子秤长时间无应答按失败处理
 */
public abstract class LabelUploadTask implements ElectricV2Notify {
    private static final String TAG = "LabelUploadTask";
    /**
     * 30 seconds in milliseconds, counted from upload. It is removed when the task ends and is not
     * restarted by each reply from the scale.
     */
    private static final long TIME_OUT = 30000;

    private final Context context;
    /**
     * The handler is bound to the main looper, so the timeout and every posted driver callback run
     * on the main thread, one at a time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ElectricV2Manager electricManager;
    private int labelType;
    /**
     * Stops a repeated connect success from starting the upload a second time.
     */
    private boolean labelStarted = false;
    /**
     * Once true, finish and the queued callbacks do nothing more. Both finish and cancel set it.
     */
    private boolean finished = false;

    public LabelUploadTask(Context context) {
        this.context = context;
    }

    public abstract void showProgressTips(String resultTip);

    public abstract void hideProgressTips();

    /**
     * @param uploadIndex 1：40x30mm，2：56x40mm（大华只有 40x30mm）
     */
    public void upload(Context context, int uploadIndex) {
        // Scale type 0 selects the DAHUA driver and 1 the DINGJIAN driver. Any other value ends
        // the task as failed before any connection is made.
        int scaleType = ElectricScaleManager.getInstance().selectScaleType(context);
        electricManager = ElectricV2Manager.create();
        if (scaleType == 0) {
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DAHUA);
        } else if (scaleType == 1) {
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DINGJIAN);
        } else {
            Logger.t(TAG).d("没有选择电子秤");
            // finish still hides progress and posts a false status here, even though no progress
            // tip has been shown yet.
            finish(false);
            return;
        }
        // Index 2 uploads size 56; any other index uploads size 40.
        labelType = uploadIndex == 2 ? 56 : 40;
        // The callback is registered and the timeout armed before connect. An immediate reply is
        // therefore not missed, and a scale that never answers still ends after TIME_OUT.
        electricManager.setElectricV2Notify(this);
        showProgressTips(this.context.getString(R.string.txt_tv_electronic_uploading_label));
        handler.postDelayed(timeoutRunnable, TIME_OUT);
        electricManager.connect("");
    }

    /**
     * Unlike finish, cancel neither hides progress nor posts a status. After it, all callbacks are
     * ignored.
     */
    public void cancel() {
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        closeConnection();
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.t(TAG).d("电子秤无应答，标签上传失败");
            finish(false);
        }
    };

    private void closeConnection() {
        if (electricManager != null) {
            electricManager.closeConnect();
            // Nulling the manager makes any callback already queued skip its uploadLabel call.
            electricManager = null;
        }
    }

    private void finish(boolean success) {
        // Makes finish run at most once, so a timeout that races a success report, or a failure
        // arriving after cancel, produces only one status post.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        closeConnection();
        hideProgressTips();
        SettingElectronicBalanceFragment.postLabelSizeStatus(success);
    }

    /**
     * 回调可能来自连接线程，统一切到主线程
     */
    private void runOnMain(Runnable runnable) {
        // The runnable is posted even when the caller is already on the main thread, so the
        // finished and labelStarted checks happen when it runs, not when it is queued.
        handler.post(runnable);
    }

    @Override
    public void onConnectSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // 连接成功会通知不止一次，只开始一次上传
                if (finished || labelStarted || electricManager == null) {
                    return;
                }
                // labelStarted is set before uploading, so a second queued connect success returns
                // early.
                labelStarted = true;
                electricManager.uploadLabel(labelType);
            }
        });
    }

    @Override
    public void onConnectFailed() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                finish(false);
            }
        });
    }

    @Override
    public void onUploadLable() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Each request from the scale sends the same labelType again. No count of groups
                // is kept here.
                if (!finished && electricManager != null) {
                    electricManager.uploadLabel(labelType);
                }
            }
        });
    }

    @Override
    public void onUploadLabelSuccess() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                finish(true);
            }
        });
    }

    @Override
    public void onUploadLabelFailed() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                finish(false);
            }
        });
    }

    @Override
    public void onException() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                finish(false);
            }
        });
    }

    /**
     * Hotkey and goods results are not part of a label upload and are ignored.
     */
    @Override
    public void onUploadHotkeySuccess() {

    }

    @Override
    public void onUploadHotkeyFailed() {

    }

    @Override
    public void onUploadGoodsSuccess() {

    }

    @Override
    public void onUploadGoodsFailed(String errCode) {

    }
}
