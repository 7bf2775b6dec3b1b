/*
 * Asks whether a refund goes back through the original payment route or is paid in cash, and shows
 * the refund amount. The two option rows behave as a two-way choice through their selected state.
 * initOptions selects the original route, and tapping either row selects it and clears the other.
 * Confirm dismisses and reports 1 for the original route or 2 for cash; cancel only dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 退款渠道选择窗
 */

public class RefundChannelDialog extends BaseDialog implements View.OnClickListener {

    private View contentView;
    private View originalRoadOption; // 原路退款
    private View cashOption; // 现金退款
    private TextView refundAmountText; // 退款金额

    /**
     * Only read when initOptions formats it, so setRefundAmount must be called before the views
     * are initialised for the right amount to appear.
     */
    private double refundAmount;

    public RefundChannelDialog(Context context) {
        super(context);

    }

    private void initOptions() {
        // These lookups have no null checks, so the layout must contain all three ids.
        refundAmountText = findViewById(R.id.tv_refund_amount);
        originalRoadOption = findViewById(R.id.ll_refund_original_road);
        cashOption = findViewById(R.id.ll_refund_cash);

        originalRoadOption.setOnClickListener(this);
        cashOption.setOnClickListener(this);

        refundAmountText.setText(FormatUtils.formatAmount(refundAmount));

        // Starts on the original route, so confirming without tapping either row reports 1.
        originalRoadOption.setSelected(true);
        cashOption.setSelected(false);
    }


    @Override
    protected void initViews() {
        bindCloseView(R.id.rl_dialog_close);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);

        initOptions();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_take_out_refund_hint;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refund_cash:
            case R.id.ll_refund_original_road:
                // Both row ids go to selectOption, which keeps exactly one row selected.
                selectOption(v.getId());
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                dismiss();
                if (callback != null) {
                    // 1: 原路退款, 2: 现金退款
                    if (originalRoadOption.isSelected()) {
                        callback.onResult(1);
                    } else {
                        callback.onResult(2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only stores the value; the displayed text is not refreshed here.
     */
    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    private void selectOption(int id) {
        switch (id) {
            case R.id.ll_refund_original_road:
                originalRoadOption.setSelected(true);
                cashOption.setSelected(false);
                break;
            case R.id.ll_refund_cash:
                originalRoadOption.setSelected(false);
                cashOption.setSelected(true);
                break;
            default:
                break;

        }
    }

}
