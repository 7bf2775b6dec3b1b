/*
 * Reads a member card from a reader that types into a text field, logs the member in with the card
 * number, and broadcasts the amount due. On start it reads the settle amount from the hosting
 * settlement activity, shows it and pushes a settle model, and it pushes again each time the
 * fragment becomes visible. A swipe is complete when the text ends in a newline: the field is
 * cleared and disabled so further swipes are ignored, and it is enabled again only when login
 * fails.
 */
package com.dravivia.pos.presentation.view.fragment.settle.storedvalue;

import android.text.Editable;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.dialog.member.MemberLoginHandler;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

/**
 * 收银结算-会员支付
 */
public class SettleNfcCardPayFragment extends BaseMainFragment<BaseEvent> {

    private static final String TAG = "SettleNfcCardPayFragment";

    private EnhanceEditText cardNoInput;

    private TextView amountText;

    /**
     * Amount due read from the activity; it stays 0 when the activity is null, and that 0 is then
     * pushed as the total.
     */
    private double shouldReceivedAmount;

    public static SettleNfcCardPayFragment newInstance(){
        return new SettleNfcCardPayFragment();
    }

    @Override
    protected void initViews() {
        initAmount();
        bindCardReader();
    }

    private void bindCardReader() {
        cardNoInput = (EnhanceEditText) findView(R.id.etMemberCardNo);
        EditTextHelper.initEditText(activity, cardNoInput);
        cardNoInput.requestFocus();

        cardNoInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(final Editable s) {

                Logger.d("刷卡接收会员卡Id... " + s.toString());

                // The field is disabled while a card is being verified, so text arriving then is
                // dropped.
                if (!cardNoInput.isEnabled()) {
                    Logger.d("当前刷卡输入框已禁用...");
                    return;
                }

                String text = s.toString();

                // Spaces are stripped before the newline test, so "1234 5678\n" becomes
                // "12345678\n" and yields card number 12345678.
                if (text.contains(" ")) {
                    text = text.replaceAll(" ", "");
                }

                int len = text.length();
                if (text.endsWith("\n")) {
                    // Clearing fires this watcher again with empty text, which has no trailing
                    // newline and so does nothing; the field is still enabled at that point.
                    cardNoInput.setText("");
                    String mValue = text.substring(0, (len - 1));
                    // A bare newline gives an empty number and is ignored without disabling the
                    // field.
                    if (mValue.length() == 0) {
                        return;
                    }
                    //数据刷卡完成后禁用, 不允许一直刷卡
                    cardNoInput.setEnabled(false);

                    verifyMemberCard(mValue);
                }
            }
        });
    }

    private void initAmount() {
        amountText = (TextView) findView(R.id.tv_should_received_amount);
        CashierSettlementActivity instance = (CashierSettlementActivity) activity;
        if (null != instance) {
            shouldReceivedAmount = instance.getSettleModel().getCashierSettleDataModel().getSettleOrderAmount();
            amountText.setText(FormatUtils.formatTwoDecimals(shouldReceivedAmount));
        }
        // Pushed after the amount is set, so the broadcast carries the due amount rather than 0.
        pushSettleModel();
    }


    /**
     * 验证会员信息
     *
     * @param cardNo 会员id
     */
    private void verifyMemberCard(final String cardNo) {

        MemberLoginHandler loginHandler = new MemberLoginHandler() {
            @Override
            protected void showLoading() {
                super.showLoading();
                SettleNfcCardPayFragment.this.showDefaultLoading();
            }

            @Override
            protected void hideLoading() {
                super.hideLoading();
                SettleNfcCardPayFragment.this.dismissLoading();
            }

            @Override
            protected void onLoginComplete() {
                // Flags the hosting activity through its static instance before the base
                // completion handling runs.
                CashierSettlementActivity.instance.active = true;
                super.onLoginComplete();
            }

            @Override
            protected void onLoginError(int errCode, String errMsg) {
                super.onLoginError(errCode, errMsg);
                // Re-enabling lets the cashier swipe again after a failed login.
                cardNoInput.setEnabled(true);
                ToastCommom.ToastShow(context, errMsg);
            }
        };

        loginHandler.login(cardNo, true);

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Pushed again on every return to view, so the broadcast reflects this payment each time
        // it is shown.
        pushSettleModel();
    }

    private void pushSettleModel() {
        CashierSettleModel settleModel = new CashierSettleModel();
        settleModel.setPayType(3);
        settleModel.setMemberPhone("");
        settleModel.setPoint(0.00d);
        settleModel.setCollection(shouldReceivedAmount);
        settleModel.setChange(0.00);
        settleModel.setTotalAmount(shouldReceivedAmount);
        settleModel.setPaidAmount(shouldReceivedAmount);
        settleModel.setPreferential(0.00d);
        settleModel.setAdShowSettleView(true);
        BroadcastPusher.getInstance().push(settleModel);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_nfc_card_pay;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        if (null == event) {
            return;
        }
    }
}
