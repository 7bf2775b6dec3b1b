/*
 * Shows a confirmation dialog whose title, body, cancel label and confirm label come from a
 * Builder, and reports confirmation through a result callback. The Builder only collects values,
 * and build hands the same Builder object to the constructor, which stores it. When initViews
 * runs, it attaches the two button listeners and then bindData copies the builder's values into
 * the layout's text views. Cancel only dismisses; confirm dismisses and then calls the callback
 * with null.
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

public class CommonConfirmDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Read only in bindData. If it is null, the layout keeps its own texts and no callback is set.
     */
    private Builder builder;

    private TextView titleText;
    private TextView contentText;
    private TextView cancelText; // 取消文字
    private TextView confirmText; // 确定文字


    public CommonConfirmDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
    }

    /**
     * The null check lets a dialog created without a builder still open, showing whatever the
     * layout defines.
     */
    private void bindData() {
        if (builder == null) return;

        setTitle(builder.getTitle());
        setContent(builder.getContent());
        setCancelText(builder.getCancelText());
        setConfirmText(builder.getConfirmText());
        // The callback goes to the base dialog only at this point, so onClick can notify only
        // after initViews has bound the data.
        setCallback(builder.getCallback());
    }


    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        // Both buttons share this class as their listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        bindData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel never reaches the callback.
                dismiss();
                break;
            case R.id.tv_sure:
                // Dismissal comes first, so the dialog is already closed even if the callback
                // throws. The null argument carries no data.
                dismiss();
                if (callback != null) {
                    callback.onResult(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each setter looks its view up again and keeps it in a field. If the id is not found, the
     * text is skipped rather than failing. The setters are public, so they can also change text
     * after binding.
     */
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

    public void setCancelText(String cancelStr) {
        cancelText = findViewById(R.id.tv_cancel);

        if (cancelText != null) {
            cancelText.setText(cancelStr);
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
         * Called with null on confirm and never on cancel.
         */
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

        /**
         * The dialog keeps a reference to this builder and reads it when it binds its views, so
         * builder changes made before that binding still take effect.
         */
        public CommonConfirmDialog build(Context context) {
            return new CommonConfirmDialog(context, this);
        }
    }

}
