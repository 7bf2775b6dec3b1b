/*
 * Builds and shows a centered loading dialog with a spinner and a message, and lets the caller
 * change that message later. showLoadingDialog returns the shown Dialog, which the caller keeps to
 * pass to updateLoadingMessage.
 */
package com.dravivia.pos.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.dravivia.pos.R;

/**
 * 加载框工具类
 */
public class LoadingDialogUtil {

    /**
     * 加载等待框
     *
     * @param context 上下文
     */
    public static Dialog showLoadingDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_loading_progress);
        dialog.getWindow().setGravity(Gravity.CENTER);

        SpinKitView spinKitView = dialog.findViewById(R.id.progressbar_circular);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
        // The switch runs only when the layout has both views; on API 21 and above the SpinKit
        // spinner shows, below it the plain ProgressBar.
        if (spinKitView != null && progressBar != null) {
            //Change horizontalProgressBar if Api version is less than 21
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                spinKitView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } else {
                spinKitView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        TextView tv_msg = dialog.findViewById(R.id.tv_msg);
        // There is no null check here, so the layout must contain tv_msg.
        tv_msg.setText(msg);

        // Touches outside the dialog do not close it, while the back key still cancels it.
        dialog.setCanceledOnTouchOutside(false);
        //设置点击手机的返回键效果:
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 动态更新loading dialog文字信息
     */
    public static void updateLoadingMessage(Dialog dialog, String msg) {
        try {
            // A missing text view is ignored, and other exceptions, such as one from a null
            // dialog, are printed rather than thrown.
            TextView tv_msg = dialog.findViewById(R.id.tv_msg);
            if (tv_msg != null) {
                tv_msg.setText(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
