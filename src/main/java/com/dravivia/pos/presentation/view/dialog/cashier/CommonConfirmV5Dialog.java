/*
 * Shows a confirmation dialog whose Builder also controls close-view visibility, whether touching
 * outside or pressing back cancels the dialog, and whether the cancel button reports to the
 * callback. The outside and back setting is applied in the constructor; everything else waits for
 * initViews. initViews keeps the close view, attaches listeners, then binds texts, visibilities,
 * the callback and the notify flag. Confirm dismisses and passes null; cancel dismisses and passes
 * "CANCEL" only when notifying is on, so a callback can tell the two apart by null versus that
 * string.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 通用确定提示窗
 */

public class CommonConfirmV5Dialog extends BaseDialog implements View.OnClickListener {

    /**
     * Passed to the callback when cancel is tapped with notifyOnCancel on. Confirm passes null
     * instead.
     */
    public static final String CANCEL_RESULT = "CANCEL";
    public static final String OK_RESULT = "OK";

    private Builder builder;

    private TextView titleText;
    private TextView contentText;
    private TextView cancelText; // 取消文字
    private TextView confirmText; // 确定文字

    /**
     * Assigned in initViews before bindData, which sets its visibility.
     */
    private View closeButton;

    /**
     * Copied from the builder in bindData. While it is false, the cancel button only dismisses.
     */
    private boolean notifyOnCancel;

    public CommonConfirmV5Dialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;

        // A single builder flag drives both calls, so false blocks outside-touch cancelling and
        // also back-key cancelling. A null builder leaves the dialog's own defaults.
        if (this.builder != null) {
            boolean cancelableOnOutside = this.builder.getCancelableOnOutside();
            setCanceledOnTouchOutside(cancelableOnOutside);
            setCancelable(cancelableOnOutside);
        }
    }

    private void bindData() {
        if (builder == null) return;

        setTitle(builder.getTitle());
        setContent(builder.getContent());
        setCancelText(builder.getCancelText(), builder.getCancelVisible());
        setConfirmText(builder.getConfirmText());

        // Unlike the V4 dialog there is no unset case: the flag is a primitive defaulting to true
        // and does not depend on the cancel button.
        closeButton.setVisibility(builder.getCloseVisible() ? View.VISIBLE : View.GONE);

        setCallback(builder.getCallback());
        notifyOnCancel = builder.notifyOnCancel;
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        closeButton = findViewById(R.id.rl_dialog_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm_v5;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Dismisses first, then notifies only if a callback exists and notifying was
                // enabled. With the default of false, cancel stays silent.
                dismiss();

                if (callback != null && notifyOnCancel) {
                    callback.onResult(CANCEL_RESULT);
                }
                break;
            case R.id.tv_sure:
                // Confirm always notifies when a callback exists, with null as the result.
                dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
                break;
            default:
                break;
        }
    }

    public void setTitle(String titleStr) {
        titleText = findViewById(R.id.tv_dialog_title);

        if (titleText != null) {
            titleText.setText(titleStr);
        }
    }

    public void setContent(String contentStr) {
        contentText = findViewById(R.id.tv_content);

        if (contentText != null) {
            contentText.setText(contentStr);
        }
    }

    /**
     * Text and visibility are applied together, and only if the view exists. A hidden button is
     * GONE.
     */
    public void setCancelText(String cancelStr, boolean visible) {
        cancelText = findViewById(R.id.tv_cancel);

        if (cancelText != null) {
            cancelText.setText(cancelStr);
            cancelText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setConfirmText(String confirmStr) {
        confirmText = findViewById(R.id.tv_sure);

        if (confirmText != null) {
            confirmText.setText(confirmStr);
        }
    }


    /**
     * 建造器，用于实例化通用确定提示窗
     */
    public static class Builder {

        private String title; // 标题
        private String content; // 内容
        private String cancelText; // 取消文字
        private String confirmText; // 确定文字
        /**
         * Both button visibilities default to true, so a plain builder shows the cancel button and
         * the close view.
         */
        private boolean cancelVisible = true; // 取消按钮是否可见
        private boolean closeVisible = true; // 关闭按钮是否可见
        /**
         * True by default, keeping the dialog closable by outside touch and the back key.
         */
        private boolean cancelableOnOutside = true;
        /**
         * Off by default, so a callback hears only confirmations unless this is turned on.
         */
        private boolean notifyOnCancel = false;
        private OnResultCallback2 callback;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        public Builder setCallback(OnResultCallback2 callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setCancelableOnOutside(boolean cancelableOnOutside) {
            this.cancelableOnOutside = cancelableOnOutside;
            return this;
        }

        public Builder setNotifyOnCancel(boolean notifyOnCancel) {
            this.notifyOnCancel = notifyOnCancel;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public boolean getCancelVisible() {
            return cancelVisible;
        }

        public boolean getCloseVisible() {
            return closeVisible;
        }

        public OnResultCallback2 getCallback() {
            return callback;
        }

        public boolean getCancelableOnOutside() {
            return cancelableOnOutside;
        }

        public boolean getNotifyOnCancel() {
            return notifyOnCancel;
        }

        /**
         * The constructor reads the outside-cancel flag at once; the other values are read at
         * binding.
         */
        public CommonConfirmV5Dialog build(Context context) {
            return new CommonConfirmV5Dialog(context, this);
        }
    }

}
