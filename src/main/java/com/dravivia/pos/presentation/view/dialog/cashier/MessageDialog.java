/*
 * Shows a system-tips message on the shared confirm layout with the cancel button hidden; confirm
 * and the close area both dismiss it.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 消息提示窗，只有确定按钮
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.cashier_system_tips);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMessage(String message) {
        // The text view exists only after onCreate has set the layout, that is, after show(). If
        // called earlier, findViewById finds nothing and the message is dropped.
        TextView contentText = (TextView) findViewById(R.id.tv_content);
        if (contentText != null) {
            contentText.setText(message);
        }
    }
}
