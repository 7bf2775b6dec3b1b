/*
 * Shows the app version and checks for updates, switching among three panels: loading, already
 * latest, and new version found. On lazy init it finds the panels, builds the version label,
 * creates the UpdateManager callback, starts a check and, when debug is enabled, arms a hidden tap
 * entry on the title. The callback either fills and shows the new-version panel or, one second
 * later, shows the latest panel. The upgrade button installs an APK that is already downloaded, or
 * otherwise starts a download whose results then drive the button. Every visible call after the
 * first reruns the check, and onDestroy releases the manager.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.base.AppConfiguration;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.root.VersionUpdateViewHolder;

/**
 * 设置 - 版本更新
 */
public class SettingVersionUpdateFragment extends BaseMainFragment {

    // 加载状态页面
    private View loadingView;
    // 已经是最新版本页面
    private View alreadyLatestView;
    // 发现新版本页面
    private View findNewVersionView;

    /**
     * showState is the only place that changes viewState. Each value shows exactly one of the
     * three panels.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_LATEST = 2;
    private static final int STATE_NEW_VERSION = 3;

    private int viewState = STATE_LOADING;

    private UpdateManager updateManager;
    private UpGradeModel upgradeModel;
    private ImageView iconView;
    private TextView versionText;
    /**
     * Counts taps on the title. It opens the debug dialog at 5 and is reset when the page becomes
     * invisible.
     */
    private int tapCount;
    /**
     * Makes the first onSupportVisible skip the update check; every later visible call runs one.
     */
    private boolean firstVisible = true;

    // 发现新版本
    private VersionUpdateViewHolder findNewVersionHolder;

    // 点击升级（开始下载）
    private boolean downloadRequested = false;

    public static SettingVersionUpdateFragment newInstance() {
        return new SettingVersionUpdateFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_version_update;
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
        initStateViews();
        initVersionText();
        initUpdateCallback();
        checkForUpdate();
        // initUpdateCallback must run before checkForUpdate. startUpdateCheck registers
        // updateCallback, which would still be null otherwise.
        setupDebugEntry();
    }

    private void initStateViews() {
        prepareViews();
        loadingView = findRootChildView(R.id.rl_loadind_view);
        alreadyLatestView = findRootChildView(R.id.rl_already_new_version);
        findNewVersionView = findRootChildView(R.id.rl_find_new_version);
        
        // 发现新版本
        findNewVersionHolder = new VersionUpdateViewHolder(findNewVersionView);
        // Permission is checked first. An APK that is already downloaded is installed at once.
        // Otherwise downloadRequested is set, which lets the error and completion callbacks update
        // the button and install.
        findNewVersionHolder.setOnHandleClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPermissionManager.getInstance().noPermission(UserPermission.SETTING_USE_APP_VERSION_UPDATE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                if (UpdateManager.getInstance(context).isApkDownloaded(upgradeModel)) {
                    downloadAndInstall();
                } else {
                    downloadRequested = true;
                    findNewVersionHolder.showDownloadStatus();
                    updateManager.startDownload();
                }
            }
        });
        
        showState(STATE_LOADING);
    }

    /**
     * For the three state constants, exactly one panel is VISIBLE; any other value hides all
     * three. The new-version details are filled only for STATE_NEW_VERSION, and only when both the
     * holder and upgradeModel exist.
     */
    private void showState(int state) {
        this.viewState = state;
        loadingView.setVisibility(viewState == STATE_LOADING ? View.VISIBLE : View.GONE);
        alreadyLatestView.setVisibility(viewState == STATE_LATEST ? View.VISIBLE : View.GONE);
        findNewVersionView.setVisibility(viewState == STATE_NEW_VERSION ? View.VISIBLE : View.GONE);
        // 刷发现新版本界面数据
        if (state == STATE_NEW_VERSION && findNewVersionHolder != null && upgradeModel != null) {
            findNewVersionHolder.setFileSize(upgradeModel.getSize());
            findNewVersionHolder.setUpdateDate(upgradeModel.getUpdateTime());
            findNewVersionHolder.setVersionCode(upgradeModel.getPropValue());
            findNewVersionHolder.setUpdateMessage(upgradeModel.getVersionExplain());
        }
    }
    
    private void initUpdateCallback() {
        updateManager = UpdateManager.getInstance(context);
        updateCallback = new UpdateManager.IUpgradeCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onNewVersion(UpGradeModel model) {
                Logger.t(TAG).d("检测到新版本 ### model = " + model);
                upgradeModel = model;
                showState(STATE_NEW_VERSION);

                // When the APK for this model is already on disk, the button gets the same hint_04
                // text that is set after a completed download.
                if (UpdateManager.getInstance(context).isApkDownloaded(model)) {
                    TextView handleText = findNewVersionHolder.getHandleView();
                    if (handleText != null) {
                        handleText.setText(resources.getString(R.string.cashier_setting_version_update_hint_04));
                    }
                }
            }

            @Override
            public void onNoUpdate() {
                Logger.t(TAG).d("已是最新版本...");
                // The latest panel appears one second after the result arrives, so until then the
                // loading panel stays up.
                MainThreadHelper.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showState(STATE_LATEST);
                    }
                }, 1000L);
            }

            @Override
            public void onDownloadProgress(int progress) {
                if (findNewVersionHolder != null) {
                    findNewVersionHolder.setProgress(progress);
                }
            }

            @Override
            public void onDownloadError() {
                // Download errors for downloads not started from this page's button leave the UI
                // unchanged.
                if (downloadRequested) {
                    TextView handleText = findNewVersionHolder.getHandleView();
                    if (handleText != null) {
                        handleText.setEnabled(true);
                        handleText.setText(resources.getString(R.string.cashier_setting_version_update_hint_05));
                    }
                }
            }

            @Override
            public void onDownloadCompleted(String path) {
                if (downloadRequested) {
                    TextView handleText = findNewVersionHolder.getHandleView();
                    if (handleText != null) {
                        handleText.setEnabled(true);
                        handleText.setText(resources.getString(R.string.cashier_setting_version_update_hint_04));
                    }
                    // Installation follows directly once a download the user asked for has
                    // completed.
                    downloadAndInstall();
                }
            }
        };
    }

    private void initVersionText() {
        versionText = (TextView) findRootChildView(R.id.tv_app_version);
        // For example, with version name 2.0 in production, the label reads "ACMEPOS
        // V2.0.release". The channel suffix is empty and the environment suffix is ".release".
        versionText.setText(new StringBuilder("ACMEPOS")
                .append(" ")
                .append("V")
                .append(AppUtils.getAppVersionName())
                .append(buildChannelSuffix())
                .append(buildEnvironmentSuffix())
                .toString());
        
        findRootChildView(R.id.tv_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState(STATE_LOADING);
                startUpdateCheck();
            }
        });
    }

    /**
     * The channel is the fixed string "ACMEPOS", which lowercases to "acmepos", so this returns an
     * empty string. Any other value would give "." followed by its lowercase form.
     */
    private String buildChannelSuffix() {
        String channel = "ACMEPOS";
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        channel = channel.toLowerCase();
        return "acmepos".equals(channel) ? "" : "." + channel;
    }

    private String buildEnvironmentSuffix() {
        AppConfiguration.Environment environment = AppConfiguration.environment;
        // Production gives ".release". Any other environment appends "." and its enum name in
        // lowercase, so a constant named STAGING would give ".staging".
        return environment == AppConfiguration.Environment.PRODUCTION ? ".release" : "." + environment.name().toLowerCase();
    }

    private static final String TAG = "VersionUpdateFragment";

    private UpdateManager.IUpgradeCallback updateCallback;

    private void checkForUpdate() {
        startUpdateCheck();
    }

    /**
     * The callback is registered again before each check. Once onDestroy has cleared
     * updateManager, this method does nothing.
     */
    private void startUpdateCheck() {
        if (updateManager != null) {
            updateManager.setUpgradeCallback(updateCallback);
            updateManager.checkUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateManager != null) {
            // After the field is nulled, later startUpdateCheck calls do nothing.
            updateManager.release();
            updateManager = null;
        }
    }
    
    private void downloadAndInstall() { // 安装已下载的应用
        // The path is derived from upgradeModel, so onNewVersion must have stored a model first.
        String filePath = updateManager.getApkPath(upgradeModel);
        updateManager.installApk(false, "com.dravivia.pos", filePath);
    }

    private void setupDebugEntry() {
        // The title listener is attached only when debug is enabled; otherwise taps on the title
        // do nothing here.
        if (DebugDataHelper.isDebugEnabled()) {
            findRootChildView(R.id.rl_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tapCount++;
                    // Every fifth tap opens the input dialog and starts the count again from zero.
                    if (tapCount == 5) {
                        tapCount = 0;
                        DebugDataHelper dataHelper = new DebugDataHelper();
                        dataHelper.showInputDialog(activity);
                    }
                }
            });
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Leaving the page discards a partial tap sequence, so all five taps must happen within
        // one visit.
        tapCount = 0;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (firstVisible) {
            firstVisible = false;
        } else {
            // onLazyInitView starts the first check, and every later return to the page checks
            // again from here.
            checkForUpdate();
        }
    }

    private void prepareViews() {}
}
