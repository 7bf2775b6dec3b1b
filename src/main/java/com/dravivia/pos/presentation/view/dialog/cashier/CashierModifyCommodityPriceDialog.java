/*
 * Lets the cashier type a new unit price on an on-screen keypad with two decimals. The left-hand
 * label comes from a hint stored by setLeftHint, or from a default string resource if none was
 * stored before initViews runs. Confirming parses the field, passes the value to the registered
 * callback and dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 修改商品价格的dialog
 */
public class CashierModifyCommodityPriceDialog extends BaseDialog {
  
  private TextView inputContentView;
  
  private KeyBoardInputHelper inputHelper;
  
  private CashierModifyCommodityPriceDialog.OnResultCallback resultCallback;
  
  /**
   * Read only in initViews, so a setLeftHint call after the views are built has no visible effect.
   */
  private String hintText;
  
  public CashierModifyCommodityPriceDialog(Context context) {
    super(context);
  }
  
  @Override protected void initViews() {
    setCloseView(R.id.rl_dialog_close);
    Logger.d("hintText" + hintText);
    // Null, including an explicit setLeftHint(null), selects the default price label; an empty
    // string is shown as it is.
    if (hintText == null) {
      hintText = context.getString(R.string.cashier_text_sale_commodity_price);
    }
    Logger.d("hintText" + hintText);
    
    TextView leftHintView = (TextView) findViewById(R.id.tv_left_hint_text);
    
    leftHintView.setText(hintText);
    
    inputContentView = (TextView) findViewById(R.id.tv_input_content);
    
    initKeyboard();
  }
  
  private void initKeyboard() {
    inputHelper = new KeyBoardInputHelper(this);
    new BaseKeyboard(CashierModifyCommodityPriceDialog.this) {
      
      @SuppressWarnings("all")
      @Override public void onKeyInput(KeyBoardInputType type, String value) {
        if (type == KeyBoardInputType.TYPE_OK) {
          
          // There is no zero check here: a value that parses to zero is still passed to the
          // callback, and the dialog closes.
          double result = SafeUtil.toDouble(inputContentView.getText().toString().trim());
          Logger.d("result = " + result);
          if (resultCallback != null) {
            resultCallback.onResult(result);
          }
          CashierModifyCommodityPriceDialog.this.dismiss();
          
        } else {
          // Two-decimal mode with a limit of 5.
          inputHelper.inputTextWithLimit(inputContentView,
              InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL, type, 5, value);
        }
      }
      
      @Override public void onLongKeyInput(KeyBoardInputType type, String value) {
        //长按事件，只清空
        inputHelper.clearText(inputContentView, type);
      }
    }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
  }
  
  /**
   * Only stores the hint without touching any view, so it must be called before initViews for the
   * label to show it.
   */
  public void setLeftHint(String s) {
    hintText = s;
    Logger.d("hintText setLefthint" + s);
  }
  
  public void setOnResultCallback(CashierModifyCommodityPriceDialog.OnResultCallback callback) {
    this.resultCallback = callback;
  }
  
  @Override protected int getLayoutId() {
    return R.layout.dialog_cashier_modify_commodity_price;
  }
  
  public interface OnResultCallback {
    void onResult(double result);
  }
}
