/*
 * Two-button confirmation dialog whose subclasses supply onConfirm; that action runs only when
 * confirm is tapped, after the dialog has been dismissed, while cancel only dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 出入库商品与供应商不匹配的确认弹窗；确认后仍提交
 */
public abstract class MismatchDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;

    public MismatchDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_mismatch;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    /**
     * The title, content and tips views are assigned only in initView, so these setters must be
     * called after the views have been built.
     */
    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content, String tips) {
        contentView.setText(content);
        tipsView.setText(tips);
    }

    public abstract void onConfirm();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // dismiss comes before onConfirm, so the dialog is already closing when the
                // subclass action starts.
                dismiss();
                onConfirm();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
