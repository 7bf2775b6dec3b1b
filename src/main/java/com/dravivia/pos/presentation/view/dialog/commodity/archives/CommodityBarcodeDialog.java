/*
 * Collects a commodity barcode into one text view from two sources. One is a barcode scanner
 * typing into a focused EditText, whose completed result is accepted only if it is all digits. The
 * other is an on-screen keyboard that edits the same text view through KeyBoardInputHelper.
 * Pressing the keyboard's OK key passes the trimmed text to the callback and closes the dialog.
 */
package com.dravivia.pos.presentation.view.dialog.commodity.archives;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.BarcodeEditTextHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class CommodityBarcodeDialog extends BaseDialog {
	private EditText editText;
	/**
	 * Shared by both input paths: the scanner callback overwrites it and the keyboard edits it. OK
	 * reads it.
	 */
	private TextView tvBarcode;

	private KeyBoardInputHelper helper;

	private OnResultCallback callback;

	public CommodityBarcodeDialog(Context context) {
		super(context);
	}

	/**
	 * tvBarcode is looked up first because the keyboard and scanner callbacks created next both
	 * write to it.
	 */
	@Override
	protected void initContent() {
		//点击关闭按钮. dialog 消失
		bindCloseButton(R.id.rl_dialog_close);

		tvBarcode = (TextView) findViewById(R.id.tv_input_content);

		initKeyboard();

		initSearch();
	}

	/**
	 * Kept in a field so its own callback can call reset on it.
	 */
	private  BarcodeEditTextHelper barcodeHelper;
	/**
	 * 初始化搜索框
	 */
	private void initSearch(){
		/**
		 * 扫描枪开始
		 */
		editText = (EditText)findViewById(R.id.et_search);

		EditTextHelper.initEditText(this,editText);


		// If the layout has no search field, scanner setup is skipped and only the keyboard works.
		if(editText == null){
			return;
		}

		// Focus keeps scanner keystrokes going into this field.
		editText.requestFocus();

		//扫描枪改造一个延迟控制的实现方案
		barcodeHelper = EditTextHelper.createBarcodeHelper(getHostContext(), editText, new BarcodeEditTextHelper.AfterTextChanged() {
			@Override
			public void afterTextChanged(String result) {
				// reset runs before validation, so it happens for rejected scans too.
				barcodeHelper.reset();
				// Whole-string match of one or more digits: "6901234" is shown, while "69A12" or
				// "" only raises a toast and leaves the previous code in place.
				if(!RegexUtils.isMatch("[0-9]+", result)) {
					ToastCommom.ToastShow(mContext.getString(R.string.txt_refuse_barcode_not_match));
					return;
				}

				Logger.d("mBarCode = " + result);

				tvBarcode.setText(result);
			}
		});
	}

	/**
	 * 初始化数字键盘
	 */
	private void initKeyboard(){
		//键盘输入
		helper = new KeyBoardInputHelper(mActivity);
		new BaseKeyboard(this) {
			//监听返回事件
			@Override
			public void onKeyInput(KeyBoardInputType inputType, String result) {
				// OK sends the trimmed text even when it is empty, and dismisses whether or not a
				// callback is set.
				if(inputType == KeyBoardInputType.TYPE_OK){
					String shopCommodityBarCode = tvBarcode.getText().toString().trim();

					if(callback != null) {
						callback.onResult(shopCommodityBarCode);
					}
					CommodityBarcodeDialog.this.dismiss();
				}else {
					// Every other key edits tvBarcode as a number without decimals.
					helper.handleKeyInput(tvBarcode, InputTextViewType.TYPE_NUMBER_NO_DECIMAL, inputType, 30, result);
				}
			}

			@Override
			public void onLongKeyInput(KeyBoardInputType inputType, String result) {
				//长按回退按钮
				helper.handleLongKeyInput(tvBarcode, inputType);
			}
		}.setKeyColors(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
	}

	/**
	 * Returns this so the call can be chained before show.
	 */
	public CommodityBarcodeDialog setCallback(OnResultCallback callback){
		this.callback = callback;
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_commodity_edit_barcode;
	}

	public interface OnResultCallback{
		void onResult(String result);
	}
}
