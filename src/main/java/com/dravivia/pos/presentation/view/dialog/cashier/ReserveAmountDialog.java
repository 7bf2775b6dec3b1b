/*
 * Collects the reserve cash amount, submits it to the server, and remembers locally that it has
 * been recorded. Keys edit the display under a two-decimal rule. OK validates the text, builds a
 * SubmitReserveAmountParam from the session's shop, user and machine number, and asks a new
 * CashierDeskPresenter to submit it while a loading indicator shows. The presenter answers through
 * submitReserveAmountSuccess or submitReserveAmountFail, and both hide the loading indicator.
 * Success sets the preference flag, dismisses and reports the model; failure shows the message and
 * leaves the dialog open for another try.
 */
package com.dravivia.pos.presentation.view.dialog.cashier;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.cashier.SubmitReserveAmountParam;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 备用金
 */

public class ReserveAmountDialog extends BaseDialog implements CashierDeskPreseter.SubmitReserveAmountView {

    private static final String TAG = "ReserveAmountDialog";
    private TextView contentView;
    private KeyBoardInputHelper inputHelper;

    public ReserveAmountDialog(Context context) {
        super(context);

        // Back presses and outside touches do not close the dialog, so it stays up until the close
        // button or a successful submit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_cashier_reserve_amount;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);

        contentView = (TextView) findViewById(R.id.tv_input_content);

        setupKeyboard();
    }

    private void setupKeyboard() {

        // 键盘输入助手类
        inputHelper = new KeyBoardInputHelper(activity);

        BaseKeyboard keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String value) {
                if (inputType == KeyBoardInputType.TYPE_OK) { // 点击确定按钮
                    String inputStr = contentView.getText().toString().trim();

                    validateAndSubmit(inputStr);
                } else { // 输入
                    // Input is kept to the two-decimal number rule with a limit argument of 4
                    // before OK ever parses it.
                    inputHelper.inputTextWithLimit(contentView, InputTextViewType.TYPE_NUMBER_RETAIN_TWO_DECIMAL, inputType, 4, value);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String value) {
                inputHelper.clearText(contentView, inputType);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
    }

    /**
     * 打开备用金提交Dialog
     *
     * @param context  上下文
     * @param callback 回调
     */
    public static void openDialog(Context context, BaseDialog.OnResultCallback2 callback) {

        ReserveAmountDialog dialog = new ReserveAmountDialog(context);
        dialog.show();
        // The callback is attached after show(); a successful submit calls it.
        dialog.setCallback(callback);
    }

    /**
     * 验证提交金额
     */
    private void validateAndSubmit(String amountStr) {

        // 校验备用金
        if (TextUtils.isEmpty(amountStr)) {
            // Empty input shows a prompt and keeps the dialog open without a request.
            ToastCommom.ToastShow(context, appStrings.getString(R.string.cashier_text_reserve_amount_input_tips));
            return;
        }

        double amount = SafeUtil.toDouble(amountStr);
        // Only negative values are rejected; 0 passes and is submitted as 0.0.
        if (amount < 0) { // 备用金小于 0
            ToastCommom.ToastShow(context, appStrings.getString(R.string.cashier_text_reserve_amount_input_01_tips));
            return;
        }

        // 提交
        submitReserveAmount2(amount);
    }

    /**
     * 提交备用金
     */
    private void submitReserveAmount2(double amount) {

        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        // A new presenter is built per submit, with this dialog as the view that receives the
        // result.
        CashierDeskPreseter preseter = new CashierDeskPresenter(repository, this);
        SubmitReserveAmountParam param = new SubmitReserveAmountParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());
        param.setMacNo(SessionManager.getInstance().getMacNo());
        param.setAmount(amount);
        // The loading indicator is shown before the request because both result handlers hide it.
        showLoading();
        preseter.submitReserveAmount(param);
    }

    @Override
    public void submitReserveAmountSuccess(BaseModel model) {
        Logger.t(TAG).d("备用金提交成功...");

        hideLoading();

        // 记录已提交备用金
        setReserveAmountRecorded(true);

        dismiss();

        // The callback is set after show(), and not at all by callers that only show the dialog.
        if (callback != null) {
            callback.onResult(model);
        }
    }

    @Override
    public void submitReserveAmountFail(int errCode, String errMsg) {
        Logger.t(TAG).d("备用金提交失败 errCode = " + errCode + " errMsg = " + errMsg);
        hideLoading();
        // The typed amount stays in place, so pressing OK again resubmits it.
        ToastCommom.ToastShow(context, errMsg);
    }

    /**设置是否已提交备用金*/
    public static void setReserveAmountRecorded(boolean hasRecorded) {
        // Both static methods share this key; changing it in one without the other breaks the
        // check.
        PreferenceUtil.put("ON_DUTY_HAS_RECORD_RESERVE_AMOUNT", hasRecorded);
    }

    /**是否已提交备用金*/
    public static boolean hasRecordedReserveAmount() {
        // Returns false when nothing was ever written; the cast expects a Boolean under this key.
        return (boolean) PreferenceUtil.get("ON_DUTY_HAS_RECORD_RESERVE_AMOUNT", false);
    }
}
