/*
 * Shows the result of a stored-value card payment: total, discount, paid amount, card balance and
 * points, using SettleSuccessBaseDialog's countdown and scan handling. fillData takes the amounts
 * from the order model and the balance from MemberCache. updatePoint and updateAmounts let a
 * caller overwrite fields after showing the dialog, and they need bindViews to have run first
 * because they use the bound views directly.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;

public class StoredValuePaySuccessDialog extends SettleSuccessBaseDialog {


    private TextView shouldReceivedText; // 应收
    private TextView discountText; // 优惠合计
    private TextView getPointText;// 获得积分
    private TextView storedValueBalanceText;// 储值卡余额
    private TextView actualAmountText;// 实收


    public StoredValuePaySuccessDialog(Context context, CashierSettleOrderModel model) {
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
        shouldReceivedText = (TextView) findViewById(R.id.tv_should_received_amount);

        discountText = (TextView) findViewById(R.id.tv_discount_amount);

        storedValueBalanceText = (TextView) findViewById(R.id.tv_stored_value_balance);

        actualAmountText = (TextView) findViewById(R.id.tv_shishou_amount);

        getPointText = (TextView) findViewById(R.id.tv_get_point);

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

        discountText.setText(FormatUtils.formatAmount(-orderModel.getDiscountAmount()));

        actualAmountText.setText(FormatUtils.formatAmount(orderModel.getPaidAmount()));

        // The balance comes from MemberCache at fill time, not from the order model.
        storedValueBalanceText.setText(FormatUtils.formatAmount(MemberCache.getInstance().getBalance()));// 储值卡余额

        if (MemberCache.getInstance().isLogin()) {
            getPointText.setText("0");
        } else {
            getPointText.setText("0");
        }
    }

    /**
     * 更新积分
     */
    public void updatePoint(double point) {

        if (MemberCache.getInstance().isLogin()) {
            // Points are formatted only while a member is logged in; otherwise "0" is shown.
            getPointText.setText(FormatUtils.formatPoint(point));

        } else {
            getPointText.setText("0");
        }
    }

    /**
     * 更新应收及优惠金额
     */
    public void updateAmounts(double shouldReceived, double actual) {
        // Each argument is negated before formatting, and the second goes into the discount view,
        // e.g. actual 5.0 is formatted from -5.0.
        shouldReceivedText.setText(FormatUtils.formatAmount(-shouldReceived));
        discountText.setText(FormatUtils.formatAmount(-actual));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_stored_value_pay_success;
    }
}
