/*
 * Drives the startup sequence: after the device check and permission grants it waits one second,
 * checks for an app update while a progress bar and status text report progress, then reads the
 * device serial number, starts push, and opens either the cashier main screen or the login screen.
 * Control moves through callbacks. The permission helper's callback starts the update check,
 * UpdateManager callbacks move the ProgressHandler between numbered states, and the handler's
 * listener, onProgressDone, starts the serial-number step. A downloaded or already present package
 * is handed to the installer instead of continuing, and the install button retries this from one
 * handler state. progressHandler and updateManager are created in checkAppUpdate and released in
 * onDestroy, and a SplashEvent with id 1 closes the screen.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.base.UrlConfig;
import com.dravivia.base.serialno.DeviceSerialNumberManager;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.SplashEvent;
import com.dravivia.pos.main.helper.MinDelayTask;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.push.handler.PushHandler;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.main.utils.DeviceChecker;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.view.activity.base.BaseActivity;
import com.dravivia.pos.presentation.view.business.common.ProgressHandler;
import com.dravivia.pos.presentation.view.business.devicenumberupdate.DeviceSerialNumberUpdateHandler;
import com.dravivia.pos.presentation.view.component.RxHorizontalProgressBar;
import com.dravivia.pos.presentation.view.dialog.cashier.ReserveAmountDialog;
import com.dravivia.pos.presentation.view.dialog.setting.NewVersionDialog;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity<SplashEvent> {
    private static final String TAG = "SplashActivity";

    /**
     * Created in requestPermissions; onResume reuses it to request permissions again after its
     * overlayGranted flag has been set.
     */
    private PromissionHelper promissionHelper;
    private ImageView splashImage;
    private ImageView logoView;
    private View newVersionInfoView;
    private TextView newVersionMsgView;

    private TextView statusHintView;
    private TextView progressHintView;
    private TextView installButton;

    /**
     * Kept in a field so onSerialNumberResult can unregister exactly the instance that was added.
     */
    private DeviceSerialNumberManager.IRequestCallback serialNumberCallback;
    private ProgressHandler progressHandler;
    /**
     * Set in onNewVersion and read by the logo end action, showNewVersionInfo and the path
     * fallback in logLifecycle; stays null when no new version is reported.
     */
    private UpGradeModel upgradeModel;
    private UpdateManager updateManager;
    /**
     * Ticker started only when a reported version needs an update; unsubscribed on its tick with
     * value 15 or in onDestroy.
     */
    private Subscription progressSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Logger.t(TAG).d("initData");

        // Views must be bound first, because updateStatusHint and every later callback write to
        // these fields.
        initViews();

        //先检查设备信息
        DeviceChecker.check(this);

        //申请权限
        requestPermissions();
    }

    @Override
    protected boolean shouldTrackTiming() {
        return true;
    }

    private void initViews() {
        splashImage = findViewById(R.id.iv_splash_image);
        splashImage.setImageDrawable(resources.getDrawable(R.drawable.icon_splash));
        logoView = findViewById(R.id.iv_main_logo);
        logoView.setVisibility(View.VISIBLE);

        //progress handler
        statusHintView = findViewById(R.id.tv_run_task_hint);
        progressHintView = findViewById(R.id.tv_run_task_progress_hint);
        installButton = findViewById(R.id.tv_install);
        updateStatusHint(0);

        //安装按钮
        installButton.setOnClickListener(this::onInstallClick);

        //显示新版本升级信息
        newVersionInfoView = findViewById(R.id.sv_new_version_update_info);
        newVersionMsgView = findViewById(R.id.tv_new_version_msg);
    }

    private void onInstallClick(View v) {
        // Acts only when the handler is in state 7. logLifecycle(null) then rebuilds the package
        // path from upgradeModel and starts the installer again, or moves on to the serial-number
        // step when no path can be found.
        if (progressHandler.getState() == 7) {
            //再次进入则先去安装APK
            logLifecycle(null);
        }
    }

    /**
     * 申请权限等系统资源
     */
    private void requestPermissions() {
        promissionHelper = new PromissionHelper(this);
        // This callback is the only way into the update check, so nothing after it runs until the
        // helper reports completion.
        promissionHelper.setCallback(() -> {
            //检测app版本更新
            scheduleUpdateCheck();
        });
        promissionHelper.requestPermissions();
    }

    /**
     * 权限申请完毕后检测更新
     */
    private void scheduleUpdateCheck() {
        // Runs startUpdateFlow on the main thread one second later.
        MainThreadHelper.getInstance().postDelayed(this::startUpdateFlow, 1000L);
    }

    /**
     * 启动更新流程
     */
    private void startUpdateFlow() {
        //检测软件版本更新
        checkAppUpdate();
    }

    private boolean isLoggedIn() {
        return SessionManager.getInstance().isLoggedIn();
    }

    @Override
    public void onEventMainThread(SplashEvent event) {
        if (event == null) {
            return;
        }

        int id = event.getEventId();
        // Id 1 is the request sent by postFinishEvent; the isFinishing check stops a repeated
        // event from calling finish again. Other ids are ignored.
        if (id == 1 && !isFinishing()) {
            finish();
        }
    }

    /**
     * Lets code with no reference to this screen close it; the event arrives in onEventMainThread,
     * which finishes the activity.
     */
    public static void postFinishEvent() {
        EventBus.getDefault().post(new SplashEvent(1));
    }

    private void toMainWork() {
        Logger.t(TAG).d("SplashActivity toMainWork");
        //获取平板设备序列号
        requestDeviceSerialNumber();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before requesting again, so each time it is set causes one new
        // request rather than one per resume.
        if (promissionHelper != null && promissionHelper.overlayGranted) {
            promissionHelper.overlayGranted = false;
            promissionHelper.requestPermissions();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker so onProgressTick no longer fires into a destroyed screen. The manager
        // and handler are released and set to null, and the null checks in the update callbacks
        // depend on that.
        if (progressSubscription != null) {
            progressSubscription.unsubscribe();
        }
        if (updateManager != null) {
            updateManager.release();
            updateManager = null;
        }
        if (progressHandler != null) {
            progressHandler.release();
            progressHandler = null;
        }
    }

    //region    软件更新

    private void checkAppUpdate() {
        updateStatusHint(3);
        Logger.t(TAG).d("检测软件版本更新 ### 执行正常更新流程...");
        // The bar reports each progress value to updateProgress, which writes the percentage text.
        RxHorizontalProgressBar progressBar = findViewById(R.id.rxProgressBar);
        progressBar.setOnProgressListener(this::updateProgress);

        progressHandler = new ProgressHandler(progressBar);
        // The state and listener are set up before start() is called at the end of this method.
        // The listener's call to onProgressDone is what moves startup on to the serial-number
        // step.
        progressHandler.setState(1);
        progressHandler.setListener(this::onProgressDone);

        // Start time of the check, passed to each MinDelayTask together with its 2000 ms or 1000
        // ms figure.
        final long runStartTime = System.currentTimeMillis();
        updateManager = UpdateManager.getInstance(context);
        updateManager.setCallback(new UpdateManager.IUpgradeCallback() {
            @Override
            public void onNewVersion(UpGradeModel model) {
                updateStatusHint(1);
                //动画执行LOGO&文字版本信息
                animateLogo();
                Logger.t(TAG).d("检测到新版本 ### model = " + model);
                upgradeModel = model;
                boolean needUpdate = UpdateManager.getInstance(context).needUpdate(model);
                if (needUpdate) {
                    // Ticks arrive every 100 ms with values 0, 1, 2 and so on, so tick 10 comes
                    // about 1.1 s and tick 15 about 1.6 s after subscribing. The unbounded
                    // backpressure buffer keeps ticks from being dropped when the main thread is
                    // slow, so both values are seen.
                    progressSubscription = Observable.interval(100L, TimeUnit.MILLISECONDS)
                            .onBackpressureBuffer(Long.MAX_VALUE)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onProgressTick);
                    return;
                }
                // When no update is needed, MinDelayTask is given 2000 ms and the start time; when
                // it runs, the handler goes to state 3 and the manager's work is cancelled.
                new MinDelayTask(2000L, runStartTime) {
                    @Override
                    public void execute() {
                        if (progressHandler != null) {
                            progressHandler.setState(3);
                        }
                        if (updateManager != null) {
                            updateManager.cancel();
                        }
                    }
                }.runWhenReady();
            }

            private void onProgressTick(Long tick) {
                if (tick == 10L) {
                    if (progressHandler != null) {
                        progressHandler.setState(3);
                    }
                } else if (tick == 15L) {
                    // Unsubscribing first stops any further ticks, so the install step below runs
                    // only once.
                    progressSubscription.unsubscribe();
                    if (progressHandler != null) {
                        progressHandler.setDownloadPercent(100.0F);
                        progressHandler.setState(5);
                    }
                    updateStatusHint(2);
                    // Passing null makes logLifecycle take the package path from upgradeModel.
                    logLifecycle(null);
                }
            }

            @Override
            public void onNoUpdate() {
                updateStatusHint(4);

                Logger.t(TAG).d("当前已是最新版本...");
                // Same pattern as the no-update branch above, with 1000 ms, ending in handler
                // state 2.
                new MinDelayTask(1000L, runStartTime) {
                    @Override
                    public void execute() {
                        if (progressHandler != null) {
                            progressHandler.setState(2);
                        }
                    }
                }.runWhenReady();
            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(int progress) {
                if (progressHandler != null) {
                    // The int percent is widened to float for the handler. The null check covers
                    // callbacks that arrive after onDestroy.
                    progressHandler.setDownloadPercent((float) progress);
                }
            }

            @Override
            public void onDownloadError() {
                updateStatusHint(5);
                if (progressHandler != null) {
                    progressHandler.setState(6);
                }
            }

            @Override
            public void onDownloadCompleted(String filePath) {
                updateStatusHint(2);
                if (progressHandler != null) {
                    progressHandler.setState(5);
                }
                // The real file path is passed here, so logLifecycle skips the upgradeModel
                // fallback.
                logLifecycle(filePath);
            }
        });
        // Callbacks from check() can use progressHandler because it is assigned above, before the
        // check starts.
        updateManager.check();
        progressHandler.start();
    }

    /**
     * 软件更新流程的进度
     *
     * @param progress 0.0~100.0
     */
    private void updateProgress(float progress) {
        // Values above 100 are capped and the rest are truncated: 99.7 shows 99% and 120.0 shows
        // 100%.
        if (progress > 100.0f) {
            progress = 100.0f;
        }
        showProgressPercent((int) progress);
    }

    /**
     * <li> - 检测版本完毕且下载完成后，回调
     */
    private void onProgressDone() {
        toMainWork();
    }

    private void logLifecycle(String downloadFilePath) {
        // A null or empty path combined with a known model falls back to the manager's download
        // path for that model.
        if (TextUtils.isEmpty(downloadFilePath) && upgradeModel != null) {
            downloadFilePath = updateManager.getDownloadPath(upgradeModel);
        }
        // With still no path, installation is skipped and startup continues as if no update were
        // pending.
        if (TextUtils.isEmpty(downloadFilePath)) {
            Logger.t(TAG).d("调用系统安装失败 ### downloadFilePath = null");
            Logger.t(TAG).d("调用系统安装失败 ... 进入收银主页");
            toMainWork();
            return;
        }
        // The install button is shown so the user can retry. This branch does not continue to the
        // serial-number step.
        installButton.setVisibility(View.VISIBLE);
        updateManager.installApk(false, "com.dravivia.pos", downloadFilePath);
    }

    /**
     * 更新状态文字
     */
    private void updateStatusHint(int statusGlag) {
        // A flag value with no case leaves the current text unchanged.
        switch (statusGlag) {
            case 0:
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_01));
                break;
            case 1: // 发现新版本
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_02));
                break;
            case 2: // 下载完成
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_03));
                break;
            case 3: // 开始检测更新
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_05));
                break;
            case 4: // 没有新版本检测更新
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_06));
                break;
            case 5: // 下载失败
                statusHintView.setText(resources.getString(R.string.pos_splash_start_status_hint_07));
                break;
        }
    }

    /**
     * 显示更新进度百分比
     */
    private void showProgressPercent(int progress) {
        // Receives the capped, truncated value from updateProgress, so 42 is shown as 42%.
        progressHintView.setText(progress + "%");
    }
    //endregion

    //region    设备序列号更新检测
    private void checkSerialNumberUpdate() {
        boolean isLoggedIn = isLoggedIn();
        // A logged-out device goes straight to the login page without clearing anything. For a
        // logged-in device, DeviceSerialNumberUpdateHandler decides, and its boolean result
        // arrives in checkEnvironment.
        if (isLoggedIn) {
            DeviceSerialNumberUpdateHandler updateHandler = new DeviceSerialNumberUpdateHandler();
            updateHandler.checkDeviceNumber(context, this::checkEnvironment);
        } else {
            //启动"登录页"
            navigateNext(true, false);
        }
    }

    private void checkEnvironment(boolean needDeviceNumber) {
        // A true result opens the main screen when no base URL was saved or when the saved one
        // equals the current one. A saved URL that differs from the current one leads to login
        // with the session cleared, and a false result does the same.
        if (needDeviceNumber) {
            String baseUrlFromSp = SessionManager.getInstance().getSavedBaseUrl();
            String baseUrl = UrlConfig.getBaseUrl();
            if (TextUtils.isEmpty(baseUrlFromSp)) {
                //启动"收银主页"
                navigateNext(false, false);
            } else {
                if (baseUrl.equals(baseUrlFromSp)) {
                    //启动"收银主页"
                    navigateNext(false, false);
                } else {
                    Logger.t(TAG).d("环境切换，baseUrlFromSp = " + baseUrlFromSp);
                    Logger.t(TAG).d("环境切换，baseUrl = " + baseUrl);
                    Logger.t(TAG).d("环境切换，需要重新登录...");
                    //启动"登录页"
                    navigateNext(true, true);
                }
            }
        } else {
            //启动"登录页"
            navigateNext(true, true);
        }
    }

    /**
     * 启动"收银主页"/"登录页"
     */
    private void navigateNext(boolean toAccount, boolean clearLogin) {
        // toAccount picks the login page; clearLogin matters only on that path.
        if (toAccount) {
            //启动"登录页"
            navigateToAccount(clearLogin);
        } else {
            //启动"收银主页"
            navigateToMain();
        }
    }

    /**
     * 启动"收银主页"
     */
    private void navigateToMain() {
        MainActivity.launch(context);
        // Finishing removes the splash screen from the back stack, so Back does not return to it.
        finish();
    }


    /**
     * 启动"登录页"
     */
    private void navigateToAccount(boolean needClearLogin) {
        // Clears the session, the cached member data and the reserve-amount flag, so the next
        // login starts with none of them.
        if (needClearLogin) {
            //清除登录态信息
            SessionManager.getInstance().logout();
            //清除缓存会员数据
            MemberCache.getInstance().clearMember();
            //清除标识
            ReserveAmountDialog.setReserveAmountRecorded(false);
        }

        Intent intent = new Intent(context, AccountActivity.class);
        startActivity(intent);
        finish();
    }
    //endregion

    //region    设备序列号更新获取
    /**
     * 获取设别序列号
     */
    private void requestDeviceSerialNumber() {
        DeviceSerialNumberManager snManager = DeviceSerialNumberManager.getInstance();
        // The callback is stored before it is registered, and registered before init, so a result
        // delivered during init still reaches it.
        serialNumberCallback = serialNo -> onSerialNumberResult(snManager, serialNo);
        snManager.addCallback(serialNumberCallback);
        snManager.init(context);
    }

    private void onSerialNumberResult(DeviceSerialNumberManager snManager, String serialNo) {
        Logger.t("DevSerialNo").d("获取设备序列号结果回调：" + serialNo);
        // An empty result is not saved, but startup continues either way.
        if (!TextUtils.isEmpty(serialNo)) {
            SessionManager.getInstance().setDeviceSerialNumber(serialNo);
        }
        // Unregistered after the first result, so later results do not run push setup and
        // navigation a second time.
        snManager.removeCallback(serialNumberCallback);
        //初始化"推送服务"
        initPushService();
        checkSerialNumberUpdate();
    }
    //endregion

    /**
     * 初始化推送服务
     */
    private void initPushService() {
        // Uses the application context, so push setup does not hold on to this short-lived
        // activity.
        PushHandler.init(getApplicationContext());
    }

    private void animateLogo() {
        // Shrinks the logo to 53% and moves it up by the dp_246 dimension over 500 ms at constant
        // speed, then shows the version details.
        logoView.animate()
                .setDuration(500)
                .scaleX(0.53f)
                .scaleY(0.53f)
                .translationY(-resources.getDimension(R.dimen.dp_246))
                .setInterpolator(new LinearInterpolator())
                .withEndAction(this::onLogoAnimationEnd)
                .start();
    }

    private void onLogoAnimationEnd() {
        showNewVersionInfo();
    }

    private void showNewVersionInfo() {
        newVersionInfoView.setVisibility(View.VISIBLE);
        // Fills the message view from upgradeModel, which onNewVersion sets before this end action
        // runs.
        NewVersionDialog.bindVersionMessage(newVersionMsgView, upgradeModel);
    }
}
