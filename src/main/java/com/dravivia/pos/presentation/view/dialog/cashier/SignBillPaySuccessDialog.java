/*
 * Shows the amount put on account after a sign-bill settlement, relying on SettleSuccessBaseDialog
 * for the countdown, scan handling and finishDialog. The constructor stores the order and turns
 * off back-press and outside-touch cancelling, and initViews runs the base setup before filling
 * the amount.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.utils.FormatUtils;

public class SignBillPaySuccessDialog extends SettleSuccessBaseDialog {


    private TextView signBillAmountText; // 挂账金额

    public SignBillPaySuccessDialog(Context context, CashierSettleOrderModel model) {
        super(context);
        this.orderModel = model;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindViews();
        fillData();
    }

    private void bindViews() {
        signBillAmountText = (TextView) findViewById(R.id.tv_sign_bill_amount);

        findViewById(R.id.tv_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button goes through finishDialog so the countdown is cancelled and the
                // callback fires.
                finishDialog();
            }
        });
    }

    private void fillData() {
        if (orderModel == null) {
            return;
        }

        // Shows the order's should-received amount, not the total price that the other success
        // dialogs display.
        signBillAmountText.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_sign_bill_pay_success;
    }

}
