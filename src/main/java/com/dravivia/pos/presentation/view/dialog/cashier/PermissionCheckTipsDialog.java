/*
 * Shows a yes/no prompt whose buttons report true (sure) or false (cancel) to the result callback
 * and then close the dialog. The text setters look up their view with findViewById on every call,
 * so they should be used once the layout is present.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 验证权限提示
 */
public class PermissionCheckTipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleText;
    private TextView contentText;
    private TextView sureText;
    private TextView cancelText;

    public PermissionCheckTipsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_promission_check_tips;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The callback is invoked before dismiss, so it runs while the dialog is still showing;
        // with no callback set, either button only closes it.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (callback != null) {
                    callback.onResult(false);
                }
                dismiss();
                break;
            case R.id.tv_sure:
                if (callback != null) {
                    callback.onResult(true);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // The field is reassigned on each call and is not read anywhere else.
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        titleText.setText(title);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        contentText = (TextView) findViewById(R.id.tv_content);
        contentText.setText(content);
    }

    /**
     * 设置确认按钮文字的内容
     */
    public void setSureText(String content) {
        sureText = (TextView) findViewById(R.id.tv_sure);
        sureText.setText(content);
    }

    /**
     * 设置取消按钮文字的内容
     */
    public void setCancelText(String content) {
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setText(content);
    }
}
