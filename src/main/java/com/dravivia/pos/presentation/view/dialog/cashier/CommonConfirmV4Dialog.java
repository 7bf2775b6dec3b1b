/*
 * Shows a confirmation dialog whose Builder also decides whether the cancel button and the top
 * close view are visible. The close view's visibility is a three-state setting: an explicit true
 * or false wins, and when left unset it is the opposite of the cancel button's visibility.
 * initViews first keeps a reference to the close view, then attaches listeners, then binds texts,
 * visibilities and the callback, and bindData depends on that order. Cancel only dismisses;
 * confirm dismisses and passes null to the callback.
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

public class CommonConfirmV4Dialog extends BaseDialog implements View.OnClickListener {

    private Builder builder;

    private TextView titleText;
    private TextView contentText;
    private TextView cancelText; // 取消文字
    private TextView confirmText; // 确定文字

    /**
     * Null until initViews assigns it, and bindData dereferences it, so that assignment must stay
     * ahead of bindData.
     */
    private View closeButton;


    public CommonConfirmV4Dialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    private void bindData() {
        if (builder == null) return;

        setTitle(builder.getTitle());
        setContent(builder.getContent());
        // Passes the visibility along with the label so the cancel button is configured in one
        // call.
        setCancelText(builder.getCancelText(), builder.getCancelVisible());
        setConfirmText(builder.getConfirmText());

        // 未指定关闭按钮可见性时，与取消按钮相反
        Boolean closeVisible = builder.getCloseVisible();
        // Example: setCancelVisible(false) with the close setting left unset leaves null here, so
        // cancel is GONE and close is VISIBLE. With the defaults, cancel shows and close is
        // hidden.
        if (closeVisible == null) {
            closeButton.setVisibility(builder.getCancelVisible() ? View.GONE : View.VISIBLE);
        } else {
            // An explicit value overrides the cancel-linked default in either direction, so both
            // buttons may be shown or both hidden.
            closeButton.setVisibility(builder.getCloseVisible() ? View.VISIBLE : View.GONE);
        }

        setCallback(builder.getCallback());
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        // The same view already passed to bindCloseView is kept here so bindData can set its
        // visibility.
        closeButton = findViewById(R.id.rl_dialog_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm_v4;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel dismisses without any callback.
                dismiss();
                break;
            case R.id.tv_sure:
                // Closes, then reports confirmation with a null result.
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
     * Text and visibility are applied together, and only if the view is found. A hidden button is
     * GONE, so it frees its space.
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
         * Defaults to true, so the cancel button shows unless it is turned off.
         */
        private boolean cancelVisible = true; // 取消按钮是否可见
        /**
         * Boxed so that null can mean "not chosen". Passing null to setCloseVisible restores the
         * cancel-linked default.
         */
        private Boolean closeVisible; // 关闭按钮是否可见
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

        public Builder setCloseVisible(Boolean closeVisible) {
            this.closeVisible = closeVisible;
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

        public Boolean getCloseVisible() {
            return closeVisible;
        }

        public OnResultCallback2 getCallback() {
            return callback;
        }

        /**
         * The builder is read when the new dialog binds its views.
         */
        public CommonConfirmV4Dialog build(Context context) {
            return new CommonConfirmV4Dialog(context, this);
        }
    }

}
