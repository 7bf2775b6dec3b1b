/*
 * Shows the amount about to be refunded and asks the user to confirm. initViews wires the buttons
 * and writes the formatted amount once. Confirm dismisses and calls the callback with null; cancel
 * only dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 退款提示窗
 */

public class RefundHintDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;
    private TextView refundAmountText; // 退款金额

    private boolean confirmed = false;
    /**
     * Read once, when bindRefundAmount formats it during initViews, so setRefundAmount has to come
     * before that.
     */
    private double refundAmount;

    public RefundHintDialog(Context context) {
        super(context);
    }

    private void bindRefundAmount() {
        refundAmountText = findViewById(R.id.tv_refund_amount);
        // The view lookup is not null-checked, so the layout must contain this id.
        refundAmountText.setText(FormatUtils.formatAmount(refundAmount));
    }


    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        bindRefundAmount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_take_out_change_2_cash_refund_hint;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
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
     * Stores only; text already shown is not updated.
     */
    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

}
