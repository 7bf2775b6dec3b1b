/*
 * Shows the result of a phone payment: total price, discount, paid amount and points. It relies on
 * SettleSuccessBaseDialog for the countdown, scan handling and finishDialog. The constructor
 * stores the order and turns off back-press and outside-touch cancelling. initViews runs the base
 * setup first, then binds the views and fills them from the order model.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;

public class PhonePaySuccessDialog extends SettleSuccessBaseDialog {


    private TextView shouldReceivedText; // 应收
    private TextView discountText; // 优惠合计

    private TextView actualAmountText;// 实收
    private TextView getPointText; // 获得积分


    public PhonePaySuccessDialog(Context context, CashierSettleOrderModel model) {
        super(context);
        // fillData reads this model; when it is null, the views keep their layout defaults.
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
        shouldReceivedText = (TextView) findViewById(R.id.tv_should_received_amount);

        discountText = (TextView) findViewById(R.id.tv_discount_amount);

        actualAmountText = (TextView) findViewById(R.id.tv_shishou_amount);
        getPointText = (TextView) findViewById(R.id.tv_get_point);

        // The sure button goes through finishDialog so the countdown is cancelled and the callback
        // fires, not just a dismiss.
        findViewById(R.id.tv_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDialog();
            }
        });
    }

    private void fillData() {

        if (orderModel == null) {
            return;
        }

        shouldReceivedText.setText(FormatUtils.formatAmount(orderModel.getTotalPrice()));

        // The discount is negated so it shows as a deduction, e.g. a discount of 5.0 is formatted
        // from -5.0.
        discountText.setText(FormatUtils.formatAmount(-orderModel.getDiscountAmount()));
        actualAmountText.setText(FormatUtils.formatAmount(orderModel.getPaidAmount()));

        if (MemberCache.getInstance().isLogin()) {
            getPointText.setText("0");
        } else {
            getPointText.setText("0");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_phone_pay_success;
    }
}
