/*
 * Presents an available app upgrade and drives its download and install through the shared
 * UpdateManager. The caller supplies the upgrade data with setUpgradeModel, which fills the
 * message text and, for a forced upgrade, hides the skip option. Tapping update installs the APK
 * at once if it is already downloaded; otherwise it starts a download. The progress, error and
 * completion callbacks rewrite the update button's text, and completion installs the file.
 * Skipping dismisses the dialog and reports "dismiss" to the result callback.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.main.upgrade.UpdateManager;
import com.dravivia.pos.main.upgrade.model.UpGradeModel;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 系统升级版本号
 *
 */
public class NewVersionDialog extends BaseDialog {

    //更新信息
    private TextView versionMsgView;
    private TextView cancelView;
    private TextView updateView;

    private UpdateManager updateManager;
    private UpGradeModel upgradeModel;
    private String apkPath;

    public NewVersionDialog(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // The back key and outside taps cannot close the dialog, so the skip view is the only
        // exit, and setUpgradeModel hides it for a forced upgrade.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        versionMsgView = (TextView) findViewById(R.id.tv_new_version_msg);
        cancelView = (TextView) findViewById(R.id.tv_do_not_update);
        updateView = (TextView) findViewById(R.id.tv_immediately_update);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (resultCallback != null) {
                    resultCallback.onResult("dismiss");
                }
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled while downloading so that a second tap cannot start
                // another download; onDownloadError and onDownloadCompleted enable it again.
                if (isApkReady()) {
                    apkPath = updateManager.getApkPath(upgradeModel);
                    updateManager.installApk(false, "com.dravivia.pos", apkPath);
                } else {
                    updateManager.startDownload();
                    updateView.setEnabled(false);
                }
            }
        });

        updateManager = UpdateManager.getInstance(context);
        updateManager.setUpgradeCallback(new UpdateManager.IUpgradeCallback() {
            @Override
            public void onNewVersion(UpGradeModel upgradeModel) {

            }

            @Override
            public void onDownloadStart() {
                setUpdateText(resources.getString(R.string.cashier_app_version_update_tips));
            }

            @Override
            public void onDownloadProgress(int progress) {
                // For progress 42 the text becomes the tips_01 string followed by "42%".
                setUpdateText(resources.getString(R.string.cashier_app_version_update_tips_01) + progress + "%");
            }

            @Override
            public void onDownloadError() {
                setUpdateText(resources.getString(R.string.cashier_app_version_update_tips_03));
                updateView.setEnabled(true);
            }

            @Override
            public void onDownloadCompleted(String apkPath) {
                setUpdateText(resources.getString(R.string.cashier_app_version_update_tips_02));
                // Installs from the path the download reports rather than recomputing it from
                // upgradeModel.
                updateManager.installApk(false, "com.dravivia.pos", apkPath);
                updateView.setEnabled(true);
            }

            @Override
            public void onNoUpdate() {
            }
        });

    }

    /**
     * The forced-flag branch dereferences cancelView, so the views bound in initView must already
     * exist. A null model skips that check and leaves the message untouched.
     */
    public void setUpgradeModel(UpGradeModel model) {
        this.upgradeModel = model;
        if (upgradeModel != null) {
            if ("1".equals(upgradeModel.getForcedUptFlag())) {
                cancelView.setVisibility(View.GONE);
            }
        }
        bindVersionMessage(versionMsgView, model);
    }

    private void setUpdateText(String text) {
        if (updateView != null) {
            updateView.setText(text);
        }
    }

    /**
     * Builds an HTML string and renders it with Html.fromHtml. For propKey "X", propValue "2.1"
     * and explanation "Fixes", the result is a white X, two breaks, "V2.1", two breaks, then
     * "Fixes". Empty parts are left out, and any exception is printed while the text stays as it
     * was.
     */
    public static void bindVersionMessage(TextView textView, UpGradeModel model) {
        if (textView == null || model == null) return;
        try {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(model.getPropKey())) {
                sb.append("<font color='#FFFFFF'>" + model.getPropKey() + "</font><br><br>");
            }
            if (!TextUtils.isEmpty(model.getPropValue())) {
                sb.append("V" + model.getPropValue() + "<br><br>");
            }
            String updateMsg = model.getVersionExplain();
            Logger.d("updateMsg = " + updateMsg);
            if (!TextUtils.isEmpty(updateMsg)) {
                sb.append(updateMsg);
            }
            textView.setText(Html.fromHtml(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isApkReady() {
        return UpdateManager.getInstance(context).isApkDownloaded(upgradeModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_new_version;
    }

}
