/*
 * Edits a cart line's quantity through an on-screen keypad, in one of two modes fixed at
 * construction. In weight mode the keypad accepts three decimals, and a USB scale is connected
 * that fills the field with changing readings. Otherwise only whole numbers are typed and no scale
 * is opened. Confirming parses the field, rejects zero, reports the value and dismisses; in weight
 * mode the dismiss listener then closes the scale. An optional left-hand label can be set before
 * or after the views exist.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.electronic.BaseUsbHelper;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

public class CashierModifyCommodityNumberDialog extends BaseDialog {
  
  private TextView inputContentView;
  
  private KeyBoardInputHelper inputHelper;
  
  private CashierModifyCommodityNumberDialog.OnResultCallback resultCallback;
  
  /**
   * The hint is kept here so that a setLeftHint call made before initViews is applied once the
   * label view exists.
   */
  private String hintText;
  
  private BaseUsbHelper usbHelper;
  
  /** 是否是称重商品 */
  private boolean weightMode;
  
  /** 上一次称重的重量 */
  private String lastWeight;
  
  private TextView leftHintView;
  
  public CashierModifyCommodityNumberDialog(Context context, boolean mode) {
    super(context);
    weightMode = mode;
    Logger.d("CashierModifyCommodityNumberDialog isWeight = " + weightMode);
  }
  
  @Override protected void initViews() {
    // Close calls dismiss directly, so closing also fires the dismiss listener that releases the
    // scale in weight mode.
    findViewById(R.id.rl_dialog_close).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();
      }
    });
    inputContentView = (TextView) findViewById(R.id.tv_input_content);
    leftHintView = (TextView) findViewById(R.id.tv_left_hint_text);
    // With no stored hint, the label keeps the layout's own text.
    if (!TextUtils.isEmpty(hintText)) {
      leftHintView.setText(hintText);
    }
    
    initKeyboard();
    Logger.d("initDatas isWeight = " + weightMode);
    
    // Outside weight mode usbHelper is never created, so no dismiss listener is installed either.
    if (weightMode) {
      initWeightScale();
    }
  }
  
  private void initWeightScale() {
    usbHelper = new BaseUsbHelper(context);
    
    if (usbHelper == null) return;
    
    usbHelper.SearchSynchConnecting();
    
    usbHelper.setWeightCallback(new BaseUsbHelper.WeightSafeCall() {
      
      @Override public void addWeightResult(String result) {
        Logger.d("weight = " + result);
        
        // Readings are deduplicated. The first non-empty one seeds the field, and later ones
        // update it only when they differ from lastWeight; an empty reading resets lastWeight.
        if (TextUtils.isEmpty(lastWeight) && !TextUtils.isEmpty(result)) {
          lastWeight = result;
          inputContentView.setText(lastWeight);
        }
        
        if (!TextUtils.isEmpty(lastWeight) && !lastWeight.equals(result)) {
          lastWeight = result;
          inputContentView.setText(lastWeight);
          
        }
      }
      
      @Override public void addWeightError(String result) {
        Logger.d("weight = " + result);
      }
    });
    
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        usbHelper.Close();
      }
    });
  }
  
  private void initKeyboard() {
    inputHelper = new KeyBoardInputHelper(this);
    new BaseKeyboard(CashierModifyCommodityNumberDialog.this) {
      
      @SuppressWarnings("all")
      @Override public void onKeyInput(KeyBoardInputType type, String value) {
        if (type == KeyBoardInputType.TYPE_OK) {
          double result = SafeUtil.toDouble(inputContentView.getText().toString().trim());
          // Zero is rejected in both modes; for example "0.000" keeps the dialog open with a
          // toast.
          if (result == 0) {
            ToastCommom.ToastShow(CashierModifyCommodityNumberDialog.this.context,
                resources.getString(R.string.cashier_text_commodity_bumber_is_can_not_zero));
            return;
          }
          Logger.d("result = " + result);
          if (resultCallback != null) {
            resultCallback.onResult(result);
          }
          CashierModifyCommodityNumberDialog.this.dismiss();
          
        } else {
          // The mode picks the format: three decimals when weighing, no decimals otherwise, both
          // with the same limit of 5.
          inputHelper.inputTextWithLimit(inputContentView,
                  weightMode ? InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL:InputTextViewType.TYPE_NUMBER_NO_DECIMAL, type, 5, value);
        }
      }
      
      @Override public void onLongKeyInput(KeyBoardInputType type, String value) {
        //长按事件，只清空
        inputHelper.clearText(inputContentView, type);
      }
    }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
  }
  
  public void setOnResultCallback(CashierModifyCommodityNumberDialog.OnResultCallback callback) {
    this.resultCallback = callback;
  }
  
  @Override protected int getLayoutId() {
    return R.layout.dialog_cashier_modify_commodity_number;
  }
  
  /**
   * Empty values are ignored, so an earlier hint is kept. The label view is updated at once only
   * after initViews has assigned it; before that, the stored hint is applied there.
   */
  public void setLeftHint(String s) {
    if (!TextUtils.isEmpty(s)) {
      hintText = s;
    }
    
    if (!TextUtils.isEmpty(s) && leftHintView != null) {
      leftHintView.setText(s);
    }
  }
  
  /**
   * Receives the confirmed nonzero quantity, delivered as a double even in whole-number mode.
   */
  public interface OnResultCallback {
    void onResult(double result);
  }
}
