/*
 * Collects a commodity weight from an on-screen keypad, and a price scale can also fill the field
 * with live readings. initViews wires the close button and the keypad, then picks one scale source
 * from the stored connection config: a USB helper, or a serial handler opened on a background
 * thread. Both sources write readings into the same text view the keypad edits, so whichever
 * writes last wins. Confirming parses that text, rejects zero, hands the value to the registered
 * callback and dismisses. The dismiss listener installed by the chosen source then releases the
 * scale.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.weight.serial.DaHuaAscHandler;

/**
 * 输入商品重量的dialog
 */
public class CashierInputWeightDialog extends BaseDialog {
  
  private static final String TAG = "InputWeightDialog";
  private TextView inputContentView;
  private KeyBoardInputHelper inputHelper;
  private CashierInputWeightDialog.OnResultCallback resultCallback;
  
  private BaseUsbHelper usbHelper;
  private DaHuaAscHandler daHuaHandler;
  /**
   * Holds the last USB reading shown, so only changed readings reach the view and repeated
   * identical samples do not reset the field.
   */
  private String lastWeight;
  /**
   * Guarded by the dialog's monitor together with daHuaHandler. It is set once the dialog is
   * dismissed, so the opening thread knows to close its handler rather than publish it.
   */
  private boolean daHuaDismissed;
  
  public CashierInputWeightDialog(Context context) {
    super(context);
  }
  
  @Override protected void initViews() {
    setCloseView(R.id.rl_dialog_close);
    inputContentView = (TextView) findViewById(R.id.tv_input_content);
    initKeyboard();
    
    //获取到计价秤连接方式：1 为 USB，2 为串口
    ConnectConfig.initContext(context);
    int connectType = ConnectConfig.getConnectType();
    Logger.d("\u83b7\u53d6\u8ba1\u4ef7\u79e4\u8fde\u63a5\u65b9\u5f0f ### " + connectType);
    if (connectType == 1) {
      this.initUsbWeight();
    } else if (connectType == 2) {
      this.initDaHuaWeight();
    } else {
      this.initUsbWeight();
    }
    
  }
  
  private void initKeyboard() {
    inputHelper = new KeyBoardInputHelper(this);
    new BaseKeyboard(CashierInputWeightDialog.this) {
      
      @SuppressWarnings("all")
      @Override public void onKeyInput(KeyBoardInputType type, String value) {
        if (type == KeyBoardInputType.TYPE_OK) {
          // Reads whatever the field holds at confirm time, which may be a scale reading rather
          // than typed digits.
          double result = SafeUtil.toDouble(inputContentView.getText().toString().trim());
          Logger.d("result = " + result);
          
          // A value that parses to zero keeps the dialog open with a toast, so the callback only
          // ever receives nonzero weights.
          if (result == 0) {
            ToastCommom.ToastShow(CashierInputWeightDialog.this.context,
                resources.getString(R.string.cashier_text_commodity_weight_is_can_not_zero));
            return;
          }
          
          if (resultCallback != null) {
            // The result is delivered before dismiss, so the scale is still open while the
            // callback runs and is closed afterwards by the dismiss listener.
            resultCallback.onResult(result);
          }
          CashierInputWeightDialog.this.dismiss();
          
        } else {
          // Every key other than OK, digits and deletes alike, goes through the helper in
          // three-decimal mode with a limit of 5.
          inputHelper.inputTextWithLimit(inputContentView,
              InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL, type, 5, value);
        }
      }
      
      @Override public void onLongKeyInput(KeyBoardInputType type, String value) {
        //长按事件，只清空
        inputHelper.clearText(inputContentView, type);
      }
    }.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
  }
  
  public void setOnResultCallback(CashierInputWeightDialog.OnResultCallback callback) {
    this.resultCallback = callback;
  }
  
  @Override protected int getLayoutId() {
    return R.layout.dialog_cashier_input_commodity_weight;
  }
  
  private void initUsbWeight() {
    usbHelper = new BaseUsbHelper(context);
    
    if (usbHelper == null) return;
    
    usbHelper.SearchSynchConnecting();
    
    usbHelper.setWeightCallback(new BaseUsbHelper.WeightSafeCall() {
      
      @Override public void addWeightResult(String result) {
        Logger.d("weight = " + result);
        
        // The first non-empty reading seeds lastWeight and the view; the check below then finds
        // them equal and does nothing.
        if (TextUtils.isEmpty(lastWeight) && !TextUtils.isEmpty(result)) {
          lastWeight = result;
          inputContentView.setText(lastWeight);
        }
        
        // After that, only a differing reading updates the view. For example, readings 1.20, 1.20,
        // 1.35 set the text to 1.20 once and then to 1.35. An empty reading also counts as
        // different: it clears lastWeight, so the next non-empty reading goes through the first
        // branch again.
        if (!TextUtils.isEmpty(lastWeight) && !lastWeight.equals(result)) {
          lastWeight = result;
          inputContentView.setText(lastWeight);
        }
      }
      
      @Override public void addWeightError(String result) {
        Logger.d("weight = " + result);
      }
    });
    
    // A Dialog keeps a single dismiss listener, so a later setOnDismissListener call from outside
    // would replace this one and this Close would not run.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        usbHelper.Close();
      }
    });
  }
  
  private void initDaHuaWeight() {
    final String serialDevicePath = ConnectConfig.getSerialDevicePath();
    final int baudRate = ConnectConfig.getBaudRate();
    // Without a device path and a nonzero baud rate, no serial handler is created and the field
    // takes keypad input only.
    if (TextUtils.isEmpty(serialDevicePath)) return;
    if (baudRate == 0) return;
    
    // open runs off the UI thread; the handler is published to the dialog only under the lock,
    // after open returns.
    new Thread(new Runnable() {
      @Override public void run() {
        final DaHuaAscHandler handler = new DaHuaAscHandler();
        
        handler.setResultCallback(new DaHuaAscHandler.OnResultCallback() {
          @Override public void onConnected() {
            PrinterLog.log(TAG, "\u5927\u534e\u8ba1\u4ef7\u79e4 onConnected ### \u8fde\u63a5\u6210\u529f");
          }
          
          @Override public void onDisConnect() {
            PrinterLog.log(TAG, "\u5927\u534e\u8ba1\u4ef7\u79e4 onConnected ### \u5df2\u65ad\u5f00\u8fde\u63a5");
          }
          
          @Override public void onSuccess(String weight) {
            
            PrinterLog.log(TAG, "\u5927\u534e\u8ba1\u4ef7\u79e4 onSuccess ### weight = " + weight);
            if (!TextUtils.isEmpty(weight)) {
              // Empty readings are ignored so a blank frame does not wipe the field. Unlike the
              // USB path, every non-empty reading is written, even an unchanged one.
              inputContentView.setText(weight);
            }
          }
          
          @Override public void onError(String msg) {
            PrinterLog.log(TAG, "\u5927\u534e\u8ba1\u4ef7\u79e4 onError ### msg = " + msg);
          }
        });
        
        // The device path and baud rate are both set before open is called.
        handler.sendString(serialDevicePath);
        handler.setBaudRate(baudRate);
        handler.open();
        // The dismiss listener takes this same lock, so exactly one side closes the handler on
        // dismiss. If dismiss came first, even while open was still running, this thread closes
        // it; otherwise the listener does.
        synchronized (CashierInputWeightDialog.this) {
          if (daHuaDismissed) {
            handler.close();
          } else {
            daHuaHandler = handler;
          }
        }
      }
    }).start();
    
    // daHuaHandler is only set once the background thread has opened it; if the dialog is
    // dismissed before that, the thread closes the handler itself.
    setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        synchronized (CashierInputWeightDialog.this) {
          daHuaDismissed = true;
          if (daHuaHandler != null) {
            daHuaHandler.close();
          }
        }
      }
    });
  }
  
  /**
   * Receives the confirmed nonzero weight as a double.
   */
  public interface OnResultCallback {
    void onResult(double result);
  }
}
