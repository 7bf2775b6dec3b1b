/*
 * Lets the cashier type a customer's payment code on the keypad and pay the order with it. The
 * order model arrives through newInstance or setOrderModel, and the amount is shown whether the
 * model comes before or after the views exist. OK passes a non-empty code to PhonePayHelper, whose
 * hooks handle loading, voices and the failure screen. On success, PhonePayEvent 1 carrying the
 * order is posted for SettlePhonePayFragment to finish settlement, and a link switches back to the
 * scan-code screen.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.settle.failure.SettleFailureHelper;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 功能描述:手机输入付款码支付界面
 */
public class SettlePhonePayInputCodeFragment extends BaseMainFragment implements View.OnClickListener {

    private CashierSettleOrderModel orderModel;
    private TextView amountText;

    private BaseKeyboard keyboardHelper;
    private KeyBoardInputHelper editTextHelper;
    private EditText payCodeInput;

    private PhonePayHelper payCodeHelper;

    public static SettlePhonePayInputCodeFragment newInstance(CashierSettleOrderModel orderModel) {
        SettlePhonePayInputCodeFragment fragment = new SettlePhonePayInputCodeFragment();
        fragment.setOrderModel(orderModel);
        return fragment;
    }

    public void setOrderModel(CashierSettleOrderModel orderModel) {
        this.orderModel = orderModel;

        Logger.d("手机输入付款码支付 订单数据 ### setOrderModel mOrderModel = " + this.orderModel);

        // amountText is null until findViews runs, and findViews repeats this fill for a model
        // that was set earlier.
        if (amountText != null) {
            amountText.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
        }
    }

    @Override
    protected void initViews() {
        findViews();
        bindClickListeners();

        initKeyboard();

        // The helper receives the orderModel reference held at this moment, so a later
        // setOrderModel with a different object does not reach it.
        payCodeHelper = new PhonePayHelper(context, orderModel, 2) {
            @Override
            protected void onPayProcessing() {
                showDefaultLoading();
            }

            @Override
            protected void hideProgress() {
                hideLoading();
            }

            @Override
            protected void onPaySucceed() {
                // Posting the event hands the order to SettlePhonePayFragment, which applies
                // points, prints and shows the success dialog.
                postOrderEvent();
            }

            @Override
            protected void playWaitingVoice() {
                VoicePlayer.getInstance().playWaitingVoice();
            }

            @Override
            protected void onPayFailed() {
                // A failure plays the failure voice and opens the settle-failure screen.
                VoicePlayer.getInstance().playFailureVoice();
                SettleFailureHelper.showSettleFailure(activity, true);
            }

            @Override
            protected void dismissPayDialog() {

            }
        };
    }

    private void findViews() {
        payCodeInput = (EditText) findRootChildView(R.id.et_pay_code);
        payCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("手机支付 ### 收银员输入用户付款码 ### 输入框焦点 hasFocus = " + hasFocus);
            }
        });
        // The code field asks for focus as soon as it is found.
        payCodeInput.requestFocus();
        amountText = (TextView) findRootChildView(R.id.tv_should_received_amount);

        TextView memberNameText = (TextView) findRootChildView(R.id.tv_member_name);
        TextView memberBalanceText = (TextView) findRootChildView(R.id.tv_settle_member_balance);
        // The member info block is hidden on this screen.
        findRootChildView(R.id.member_info_view).setVisibility(View.GONE);

        if (orderModel != null) {
            amountText.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
        }
    }

    /**
     * 初始化点击控件监听器
     */
    private void bindClickListeners() {
        findRootChildView(R.id.ll_back).setOnClickListener(this);
        findRootChildView(R.id.ll_goto_scan_code).setOnClickListener(this);
    }

    private void initKeyboard() {
        EditTextHelper.disableSoftInput(activity, payCodeInput);
        editTextHelper = new KeyBoardInputHelper(activity);

        keyboardHelper = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String str) {

                if (type == KeyBoardInputType.TYPE_OK) {
                    submitPayCode();
                } else {
                    editTextHelper.inputKey(type, str, 0);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String str) {
                // A long press clears the focused field.
                editTextHelper.clearFocusedText(type);
            }
        };

        keyboardHelper.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboardHelper.setOkText(resources.getString(R.string.cashier_text_sure));
    }

    /**
     * 提交付款码，验证数据有效性，开始支付流程
     */
    private void submitPayCode() {
        String payCode = payCodeInput.getText().toString().toString();
        // An empty code only shows a prompt; no payment is started.
        if (TextUtils.isEmpty(payCode)) {
            ToastCommom.ToastShow(context, getString(R.string.txt_tv_input_pay_code));
        } else {
            payCodeHelper.startPay(payCode);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                break;

            case R.id.ll_goto_scan_code:

                // 优先从栈中查找，找不到再创建
                SettlePhonePayScanCodeFragment scanCodeFragment = findFragment(SettlePhonePayScanCodeFragment.class);
                // When no scan-code screen is on the stack, a new one is pushed. Otherwise the
                // parent, which must be a SupportFragment for the cast, shows the existing one and
                // hides this one.
                if (scanCodeFragment == null) {
                    start(SettlePhonePayScanCodeFragment.newInstance(orderModel));
                } else {
                    ((SupportFragment)getParentFragment()).showHideFragment(scanCodeFragment, this);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 发送支付成功事件
     */
    private void postOrderEvent() {
        // Event 1 is handled by SettlePhonePayFragment, which treats its data as the settled order
        // model.
        EventBus.getDefault().post(new PhonePayEvent(1, orderModel));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_input_code;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
}
