/*
 * Binds the views of a version-update panel and formats the release data it shows: the version
 * label, file size, release date, HTML release notes and download progress. The panel has two
 * layouts, update info and download status. showUpdateInfo and showDownloadStatus each make one
 * visible and hide the other. The constructor binds every view and starts in the update-info
 * state. The text setters skip empty input, so a field keeps its earlier text when given nothing.
 */
package com.dravivia.pos.presentation.view.fragment.setting.root;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.DateFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VersionUpdateViewHolder {

    private View rootView;
    private TextView versionCodeView;
    private TextView fileSizeView;
    private TextView updateDateView;
    private View updateInfoLayout;
    private View downloadStatusLayout;
    private ProgressBar progressBar;
    private TextView statusView;
    private TextView progressTextView;
    private TextView updateMsgView;
    private TextView handleView;

    public VersionUpdateViewHolder(View view) {
        rootView = view;
        bindViews();
    }

    private void bindViews() {
        versionCodeView = rootView.findViewById(R.id.tv_new_version_code);
        fileSizeView = rootView.findViewById(R.id.tv_file_size);
        updateDateView = rootView.findViewById(R.id.tv_update_date);
        updateInfoLayout = rootView.findViewById(R.id.ll_update_info);
        downloadStatusLayout = rootView.findViewById(R.id.ll_download_status);
        progressBar = rootView.findViewById(R.id.hProgressBar);
        statusView = rootView.findViewById(R.id.tv_download_status);
        progressTextView = rootView.findViewById(R.id.tv_download_progress);
        updateMsgView = rootView.findViewById(R.id.tv_new_version_msg);
        handleView = rootView.findViewById(R.id.tv_handle);

        // Sets the starting state, so the download status layout stays hidden until
        // showDownloadStatus is called.
        showUpdateInfo();
    }

    public void setVersionCode(String code) {
        if (!TextUtils.isEmpty(code) && versionCodeView != null) {
            versionCodeView.setText("SAMPLEPOS V" + code);
        }
    }

    public void setFileSize(String size) {
        try {
            // Only sizes ending in "KB" are shown, and other units leave the view unchanged.
            // Example: "2048KB" becomes 2048 / 1024.0 = 2.0, which FormatUtils formats before "M"
            // is appended.
            if (!TextUtils.isEmpty(size) && fileSizeView != null && size.endsWith("KB")) {
                double sizeNum = SafeUtil.toLong(size.replace("KB", "")) / 1024.0;
                fileSizeView.setText(FormatUtils.formatDecimal(sizeNum) + "M");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUpdateDate(String date) {
        if (!TextUtils.isEmpty(date) && updateDateView != null) {
            try {
                // The input must match DateFormatUtil.DEFAULT_FORMAT. A failing parse is caught
                // and the view keeps its old text. The output gives year, month and day in the 年月日
                // form.
                Date d = DateFormatUtil.parse(date, DateFormatUtil.DEFAULT_FORMAT);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                String newDtString = DateFormatUtil.format(d, simpleDateFormat);

                updateDateView.setText(newDtString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setProgress(int progress) {
        // Values outside 0-100 are dropped without any view change.
        if (progress < 0 || progress > 100) return;

        if (progressBar != null) {
            progressBar.setProgress(progress);

            if (progressTextView != null) {
                progressTextView.setText(progress + "%");
            }

            if (handleView != null) {
                // Every accepted progress value disables the handle view and sets its text to the
                // hint_03 string. Nothing in this class enables it again, even at 100.
                handleView.setEnabled(false);
                handleView.setText(rootView.getContext().getString(R.string.cashier_setting_version_update_hint_03));
            }

            if (statusView != null && progress >= 100) {
                statusView.setText(rootView.getContext().getString(R.string.cashier_setting_version_update_hint_06));
            }
        }
    }

    public void setUpdateMessage(String msg) {
        if (!TextUtils.isEmpty(msg) && updateMsgView != null) {
            try {
                Logger.d("updateMsg = " + msg);
                updateMsgView.setText(Html.fromHtml(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Unlike the setters, this has no null check, so the layout must contain tv_handle or the call
     * throws.
     */
    public void setOnHandleClick(View.OnClickListener listener) {
        handleView.setOnClickListener(listener);
    }

    public void showUpdateInfo() {
        updateInfoLayout.setVisibility(View.VISIBLE);
        downloadStatusLayout.setVisibility(View.GONE);
    }

    public void showDownloadStatus() {
        updateInfoLayout.setVisibility(View.GONE);
        downloadStatusLayout.setVisibility(View.VISIBLE);
    }

    public TextView getHandleView() {
        return handleView;
    }
}
