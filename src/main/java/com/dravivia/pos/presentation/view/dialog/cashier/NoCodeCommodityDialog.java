/*
 * Numeric keypad dialog that adds a commodity without a barcode at the typed amount. Keys other
 * than OK are passed to the input helper, which edits the shown text. A long press clears the
 * text. OK turns the text into an amount, builds a no-code commodity, posts it as a retail bill
 * event and as a goods-return list event, then clears the input and closes.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.retail.left.BaseCommodityBillFragment;

import de.greenrobot.event.EventBus;

/**
 * 无码商品选择
 *
 */
public class NoCodeCommodityDialog extends BaseDialog
{

	private TextView inputText;
	private KeyBoardInputHelper inputHelper;

	public NoCodeCommodityDialog(Context context)
	{
		super(context);
	}

	@Override
	protected void initViews()
	{
		bindCloseButton(R.id.rl_dialog_close);
		inputText = findViewById(R.id.tv_input_content);
		initKeyboard();
	}

	private void initKeyboard(){
		inputHelper = new KeyBoardInputHelper(this);
		// The keyboard object is not stored in a field; it is bound to this dialog through its
		// constructor.
		new BaseKeyboard(this)
		{
			@Override
			public void onKeyInput(KeyBoardInputType type, String input)
			{
				if(type == KeyBoardInputType.TYPE_OK){
					String amountStr = inputText.getText().toString().trim();
					// Empty input is treated as "0", so pressing OK with nothing typed still adds
					// an item with amount 0.
					amountStr = TextUtils.isEmpty(amountStr) ? "0" : amountStr;
					double amount = SafeUtil.toDouble(amountStr);
					Logger.d("amount = " + amount);

					CashierCommodityModel commodity = CashierCommodityModel.createOneWithNoCode(resources, amount);
					Logger.d("选择商品添加到清单 " + commodity.toString());
					// The same commodity is posted twice: once as a retail-mode bill event and
					// once on the default EventBus with the value 1.
					BaseCommodityBillFragment.postCommodityBillEvent(IndustryMode.MODE_RETAIL, commodity);
					EventBus.getDefault().post(new CashierGoodsReturnCommodityListEvent(1, commodity));
					// The input is cleared before closing, and the return skips the normal key
					// handling below.
					inputText.setText("");
					NoCodeCommodityDialog.this.dismiss();
					return;
				}
				// Every other key edits the text using two-decimal number rules, with 6 passed as
				// the limit argument.
				inputHelper.inputTextWithLimit(inputText, InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL, type, 6, input);
			}

			@Override
			public void onLongKeyInput(KeyBoardInputType type, String tag)
			{
				inputHelper.clearText(inputText, type);
			}
		};
	}

	/**
	 * Creates a new dialog on each call and shows it.
	 */
	public static void openDialog(Context context){
		NoCodeCommodityDialog dialog = new NoCodeCommodityDialog(context);
		dialog.show();
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dialog_cashier_no_code_commodity;
	}

}
