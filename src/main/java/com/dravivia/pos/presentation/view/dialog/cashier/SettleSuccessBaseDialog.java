/*
 * Provides the behaviour shared by the post-settlement success dialogs: a five-second auto-close
 * countdown and a scan box for the next barcode. initViews starts the countdown and sets up
 * scanning, each only if its view exists in the subclass layout. The countdown, a scan, and the
 * subclasses' buttons all end in finishDialog, which cancels the timer, dismisses, and calls the
 * callback with null. A code scanned on an order of type 1 is also posted on the EventBus as a
 * CashierCommodityBillEvent with code 29.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.helper.edittext.BarcodeEditTextHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

import de.greenrobot.event.EventBus;

/**
 * 结算成功弹窗基类
 *
 */
public abstract class SettleSuccessBaseDialog extends BaseDialog {

    private static final String TAG = "SettleSuccessBaseDialog";
    private EnhanceEditText codeEditText;
    private TextView timerHintText;// 倒计时关闭弹窗提示

    /**
     * Subclasses set this in their constructors; it is read when a scan arrives.
     */
    protected CashierSettleOrderModel orderModel;
    private BarcodeEditTextHelper barcodeHelper;

    public SettleSuccessBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {

        startCountDown();

        initCodeInput();

    }

    /**
     * 扫码输入框
     */
    protected void initCodeInput() {

        // The cast sits inside the try, so a view of another type is caught and leaves the field
        // null.
        try {
            codeEditText = (EnhanceEditText) findViewById(R.id.etCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Layouts without the scan box skip focus handling and barcode binding.
        if (codeEditText == null) {
            return;
        }

        // 焦点处理
        EditTextHelper.handleFocus(this, codeEditText);

        codeEditText.requestFocus();

        // The helper is kept so onBarcodeScanned can clear the box after each scan.
        barcodeHelper = EditTextHelper.bindBarcodeHelper(getActivity(), codeEditText, barcode -> onBarcodeScanned(barcode));
    }

    private void onBarcodeScanned(String barcode) {
        Logger.d("支付成功弹窗基类... 接收到扫码的信息 ： barcode ："+barcode);
        // 清除条码输入框的数据
        barcodeHelper.clearInput();

        onInputCode(barcode);
    }

    /**
     * 开始倒计时关闭
     */
    protected void startCountDown() {
        try {
            timerHintText = (TextView) findViewById(R.id.tvTimerHint);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (timerHintText == null) {
            return;
        }

        timerHintText.setVisibility(View.VISIBLE);

        // The countdown starts only when the hint view exists, so without it the dialog does not
        // auto-close.
        countDownTimer.start();
    }

    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int currentSecond = (int) (millisUntilFinished / 1000);
            if (timerHintText != null) {
                timerHintText.setText(appStrings.getString(R.string.cashier_text_quick_settle_hint_03, String.valueOf(currentSecond)));
            }
        }

        @Override
        public void onFinish() {
            countDownTimer.cancel();

            finishDialog();
        }
    };

    /**
     * 处理扫码输入的条码
     */
    protected void onInputCode(String code) {
        // The dialog closes and the callback receives null before the code is logged or forwarded.
        finishDialog();// 关闭弹窗

        Logger.t(TAG).d("inputCodeEvent code = " + code);
        Logger.t(TAG).d("inputCodeEvent mOrderModel = " + orderModel);

        // Only order type 1 forwards the code; other orders just close.
        if (orderModel != null && orderModel.getOrderType() == 1) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(29, code));
        }
    }

    /**
     * 结束弹窗
     */
    protected void finishDialog() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        dismiss();

        // The result is always null, so the callback learns only that the dialog has closed.
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
