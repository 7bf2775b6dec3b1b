/*
 * A delete confirmation with fixed text on the shared confirm layout. Cancel and the close area
 * only dismiss; confirm dismisses and then calls the subclass's onConfirm.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 删除确认提示窗，确定后回调 onConfirm
 */
public abstract class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.cashier_text_common_dialog_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.cashier_text_confirm_delete_tips);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before onConfirm, so the dialog is already closing when the action
                // starts.
                dismiss();
                onConfirm();
            }
        });
    }

    /**
     * Called once per confirm click, from the click handler on the main thread.
     */
    public abstract void onConfirm();
}
