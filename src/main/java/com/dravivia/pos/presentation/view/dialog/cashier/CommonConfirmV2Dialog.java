/*
 * Shows a confirmation dialog configured by a Builder. Besides the title, body, labels and
 * callback, the Builder decides whether the body is left-aligned or centred, whether the cancel
 * button shows, and whether the bottom bar shows. The constructor only stores the builder.
 * initViews attaches the button listeners, then bindData pushes every builder value into the
 * views, mixing plain text setters with bind methods that read the builder directly. Cancel only
 * dismisses; confirm dismisses and calls the callback with null.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 通用确定提示窗
 */

public class CommonConfirmV2Dialog extends BaseDialog implements View.OnClickListener {

    /**
     * May be null, in which case bindData returns at once and neither texts nor visibility flags
     * are applied.
     */
    private Builder builder;

    private TextView titleText;
    private TextView contentText;
    private TextView cancelText; // 取消文字
    private TextView confirmText; // 确定文字


    public CommonConfirmV2Dialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    private void bindData() {
        if (builder == null) return;

        setTitle(builder.getTitle());
        // bindContent and bindCancel take the whole builder so that each view gets its text and
        // its layout flag in one place.
        bindContent(builder);
        bindCancel(builder);
        setConfirmText(builder.getConfirmText());
        // bindBottom calls findViewById without a null check, so whenever a builder is present the
        // layout must contain ll_bottom.
        bindBottom(builder);
        setCallback(builder.getCallback());
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm_v2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Even when visible, cancel only dismisses and never notifies the callback.
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                // Dismisses before notifying, and passes null because confirming carries no value.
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

    /**
     * Looks the body view up and, only if it exists, applies both text and alignment.
     */
    public void bindContent(Builder builder) {
        contentText = findViewById(R.id.tv_content);

        if (contentText != null) {
            contentText.setText(builder.getContent());
            // Only two outcomes: true gives Gravity.LEFT, and false, the default, gives
            // Gravity.CENTER.
            contentText.setGravity(builder.getContentLeftAligned() ? Gravity.LEFT : Gravity.CENTER);
        }
    }

    public void bindCancel(Builder builder) {
        cancelText = findViewById(R.id.tv_cancel);

        if (cancelText != null) {
            cancelText.setText(builder.getCancelText());
            // Uses GONE rather than INVISIBLE, so a hidden cancel button takes no layout space.
            cancelText.setVisibility(builder.getCancelVisible() ? View.VISIBLE : View.GONE);
        }
    }

    public void setConfirmText(String confirmStr) {
        confirmText = findViewById(R.id.tv_sure);

        if (confirmText != null) {
            confirmText.setText(confirmStr);
        }
    }

    private void bindBottom(Builder builder) {
        // The same visible-or-GONE choice as the cancel button, applied to the whole bottom
        // container.
        findViewById(R.id.ll_bottom).setVisibility(builder.getBottomVisible() ? View.VISIBLE : View.GONE);
    }


    /**
     * 建造器，用于实例化通用确定提示窗
     */
    public static class Builder {

        private String title; // 标题
        private String content; // 内容
        private String cancelText; // 取消文字
        private String confirmText; // 确定文字
        private OnResultCallback2 callback;
        /**
         * All three flags are primitive booleans defaulting to false. Unless they are set, the
         * bottom bar and the cancel button are hidden and the body is centred.
         */
        private boolean bottomVisible; // 底部栏是否可见
        private boolean contentLeftAligned; // 内容是否左对齐
        private boolean cancelVisible; // 取消文字按钮是否可见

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

        public Builder setCallback(OnResultCallback2 callback) {
            this.callback = callback;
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

        public OnResultCallback2 getCallback() {
            return callback;
        }

        public boolean getBottomVisible() {
            return bottomVisible;
        }

        public Builder setBottomVisible(boolean bottomVisible) {
            this.bottomVisible = bottomVisible;
            return this;
        }

        public boolean getContentLeftAligned() {
            return contentLeftAligned;
        }

        public Builder setContentLeftAligned(boolean contentLeftAligned) {
            this.contentLeftAligned = contentLeftAligned;
            return this;
        }

        public boolean getCancelVisible() {
            return cancelVisible;
        }

        public Builder setCancelVisible(boolean cancelVisible) {
            this.cancelVisible = cancelVisible;
            return this;
        }

        /**
         * Each call makes a new dialog holding this builder, read later when that dialog binds its
         * views.
         */
        public CommonConfirmV2Dialog build(Context context) {
            return new CommonConfirmV2Dialog(context, this);
        }
    }

}
