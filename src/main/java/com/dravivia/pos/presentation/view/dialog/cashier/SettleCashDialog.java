/*
 * Result dialog shown after a cash settlement, with one layout for a sale and another for a
 * return. The constructor stores the order and the mode. initViews binds the views and then fills
 * them from the order, and the confirm button runs finishDialog. Two public setters adjust amounts
 * after the dialog is shown. Discount and refund amounts are displayed as negative values.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.utils.FormatUtils;

/**
 * 现金结算成功弹窗
 *
 */
public class SettleCashDialog extends SettleSuccessBaseDialog
{

	/**
	 * False shows the sale view with the received section. True shows the return view with zero
	 * change and a negative refund.
	 */
	private boolean isReturn;

	private TextView mainHintText;
	private TextView changeHintText;

	private TextView changeAmountText;
	private TextView shouldReceivedText; //应收金额
	private TextView discountText; //优惠金额
	private TextView actualReceivedText; //实收金额
	private TextView getPointText; //获得积分

	private View receivedLayout;
	private TextView receivedAmountText;

	public SettleCashDialog(Context context, CashierSettleOrderModel orderModel, boolean isReturn)
	{
		super(context);
		// orderModel is an inherited field. It is set here so that fillData can read it when
		// initViews runs.
		this.orderModel = orderModel;
		this.isReturn = isReturn;

		// The dialog can only be closed through its confirm button.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void initViews()
	{
		super.initViews();
		bindViews();
		fillData();
	}

	/**
	 * 设置已收金额
	 */
	public void setReceivedAmount(double receivedAmount)
	{
		// Before initViews has bound the views this does nothing, and the amount is not kept for
		// later.
		if(receivedAmountText != null)
		{
			receivedAmountText.setText(FormatUtils.formatAmount(receivedAmount));
		}
	}

	/**
	 * 由于要显示成负值, 所以将外部传入的值 转成负数 处理
	 */
	public void updateAmounts(double shouldrctAmount, double discountAmount){
		// There is no null check, so call this only after initViews. For example, 30 and 5 are
		// shown as the formatted -30 and -5.
		shouldReceivedText.setText(FormatUtils.formatAmount(-shouldrctAmount));
		discountText.setText(FormatUtils.formatAmount(-discountAmount));
	}

	private void bindViews()
	{
		mainHintText = findViewById(R.id.tvMainHint);
		changeAmountText = findViewById(R.id.tv_zhaoling_amount);
		shouldReceivedText = findViewById(R.id.tv_should_received_amount);
		discountText = findViewById(R.id.tv_discount_amount);
		actualReceivedText = findViewById(R.id.tv_actual_received_amount);
		getPointText = findViewById(R.id.tv_get_point);
		findViewById(R.id.tv_sure_btn).setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				finishDialog();
			}
		});

		receivedLayout = findViewById(R.id.ll_shoukuan_layout);
		receivedAmountText = findViewById(R.id.tv_shoukuan_amount);
		changeHintText = findViewById(R.id.tv_zhaoling_hint);
	}

	private void fillData()
	{
		// With no order, the views keep their layout defaults.
		if (orderModel == null) { return; }

		if (!isReturn) //商品收银 支付成功
		{
			receivedLayout.setVisibility(View.VISIBLE);
			mainHintText.setText(appResources.getString(R.string.cashier_text_settle_pay_success)); //支付成功!
			changeAmountText.setText(FormatUtils.formatAmount(orderModel.getZhaolingAmount())); //找零金额

			//应收金额
			shouldReceivedText.setText(FormatUtils.formatAmount(orderModel.getTotalPrice()));

      actualReceivedText.setText(FormatUtils.formatAmount(orderModel.getPaidAmount())); //实收金额

			// The discount is negated for display, so a discount of 5 appears as the formatted -5.
			discountText.setText(FormatUtils.formatAmount(-orderModel.getDiscountAmount()));
		}
		else
		{
			// Return mode hides the received section, sets the change label text and shows a
			// change of 0. The actual received amount is shown as the negated refund.
			receivedLayout.setVisibility(View.GONE);
			mainHintText.setText(appResources.getString(R.string.cashier_text_settle_return_goods_pay_success)); //退货成功
			changeHintText.setText(appResources.getString(R.string.cashier_text_settle_zhaoling_amount));
			changeAmountText.setText(FormatUtils.formatAmount(0d));
			actualReceivedText.setText(FormatUtils.formatAmount(-orderModel.getRefundAmount()));
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_cash_pay_success;
	}
}
