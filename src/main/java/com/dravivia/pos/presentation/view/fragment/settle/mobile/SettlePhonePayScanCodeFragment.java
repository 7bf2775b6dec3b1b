/*
 * Settlement screen where a scanner gun or the camera reads the customer's payment code and
 * submits it through a PhonePayHelper. The cashier can also confirm a payment received on the
 * customer display through a PhonePayConfirmReceivedMoneyHelper. initViews binds the views, wires
 * the listeners and builds both helpers, whose hooks map onto this fragment's loading indicator,
 * input clearing, voice prompts and failure screen. Scanned text lands in the input field, and the
 * text watcher treats a trailing newline as the end of a code and starts payment. Either helper's
 * success posts a PhonePayEvent with id 1 carrying the order, and an incoming event with id 5
 * decides whether the received-money button is shown.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SystemTool;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.CameraScanCodeHandler;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.settle.failure.SettleFailureHelper;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述：结算界面 扫码支付 主界面
 */
public class SettlePhonePayScanCodeFragment extends BaseMainFragment<PhonePayEvent> implements View.OnClickListener {

    private static final String TAG = "SettlePhonePayScanCodeF";


    private EnhanceEditText scanCodeInput;
    private TextView amountText;

    private CashierSettleOrderModel orderModel;

    /**
     * Holds the last value received with event id 5. Value 1 shows the received-money button; 0
     * and any other value hide it.
     */
    private int adPayQrCodeWay;

    private PhonePayHelper payHelper;
    private PhonePayConfirmReceivedMoneyHelper confirmHelper;


    /**
     * 相机扫码入口
     */
    private View cameraScanLayout;


    /**
     * 已收款按钮
     */
    private View receivedMoneyButton;

    /**
     * 请使用newInstance方法创建
     *
     * @see #newInstance(CashierSettleOrderModel)
     */
    public SettlePhonePayScanCodeFragment() {
    }

    public static SettlePhonePayScanCodeFragment newInstance(CashierSettleOrderModel orderModel) {
        SettlePhonePayScanCodeFragment fragment = new SettlePhonePayScanCodeFragment();
        // The order is set before any view exists, so setOrderModel only stores it here and
        // markViewReady fills in the amount later.
        fragment.setOrderModel(orderModel);
        return fragment;
    }

    /**
     * 传递订单数据
     *
     * @param orderModel
     */
    public void setOrderModel(CashierSettleOrderModel orderModel) {
        this.orderModel = orderModel;
        Logger.d("\u624b\u673a\u626b\u7801\u652f\u4ed8 \u8ba2\u5355\u6570\u636e ### setOrderModel mOrderModel = " + this.orderModel);
        // amountText is null until markViewReady runs. After that, a new order refreshes the
        // displayed amount immediately.
        if (amountText != null) {
            amountText.setText(FormatUtils.formatAmount(this.orderModel.getShouldReceivedAmount()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_scan_code;
    }

    @Override
    protected void initViews() {
        // markViewReady must run before initListeners, because initListeners uses cameraScanLayout
        // and scanCodeInput, which are assigned in markViewReady.
        markViewReady();
        initListeners();
        // The helper keeps the orderModel it receives here. A later setOrderModel changes this
        // fragment's field but not the order the helper pays for.
        payHelper = new PhonePayHelper(context, orderModel, PhonePayHelper.SCAN_USER_CODE_MODE) {
            @Override
            protected void onPayProcessing() {
                showDefaultLoading();
            }

            @Override
            protected void hideProgress() {
                hideLoading();
            }

            @Override
            protected void dismissPayDialog() {
                // Clearing the field after each reply means the next scan starts from empty text.
                clearScanCode();
            }

            @Override
            protected void onPaySucceed() {
                postPhonePayEvent();
            }

            @Override
            protected void playWaitingVoice() {
                VoicePlayer.getInstance().playWaitPayVoice();
            }

            @Override
            protected void onPayFailed() {
                VoicePlayer.getInstance().playPayFailedVoice();
                // A failed payment plays the failure voice and opens the settle-failure screen.
                SettleFailureHelper.showSettleFailure(activity, true);
            }
        };
        confirmHelper = new PhonePayConfirmReceivedMoneyHelper(context) {
            @Override
            protected void onUpdateStart() {
                showDefaultLoading();
            }

            @Override
            protected void onUpdateEnd() {
                hideLoading();
            }

            @Override
            protected void onPaySuccess() {
                postPhonePayEvent();
            }
        };
    }


    private void markViewReady() {
        scanCodeInput = (EnhanceEditText) findRootChildView(R.id.et_scan_code);
        scanCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.d("\u624b\u673a\u652f\u4ed8 ### \u626b\u7801\u67aa\u626b\u7528\u6237\u4ed8\u6b3e\u7801 ### \u8f93\u5165\u6846\u7126\u70b9 hasFocus = " + hasFocus);
            }
        });
        // Focus goes to the input with the soft keyboard hidden, so hardware key input such as a
        // scanner's fills the field without an on-screen keyboard.
        SystemTool.hideSoftInputMethod(getActivity(), scanCodeInput);
        scanCodeInput.requestFocus();

        amountText = (TextView) findRootChildView(R.id.tv_should_received_amount);

        TextView memberNameText = (TextView) findRootChildView(R.id.tv_member_name);
        TextView memberBalanceText = (TextView) findRootChildView(R.id.tv_settle_member_balance);
        View memberInfoView = findRootChildView(R.id.member_info_view);
        receivedMoneyButton = findRootChildView(R.id.tv_has_received_money_btn);
        // Member info is always hidden on this screen.
        memberInfoView.setVisibility(View.GONE);

        if (orderModel != null) {
            amountText.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
        }

        cameraScanLayout = findRootChildView(R.id.ll_camera_scan);
        //true-支持相机扫码
        boolean isCameraScanCodeSuported = CameraScanCodeHandler.getInstance().isCameraScanSupported();
        // The camera entry is shown only when CameraScanCodeHandler reports camera scanning as
        // supported.
        cameraScanLayout.setVisibility(isCameraScanCodeSuported ? View.VISIBLE : View.GONE);
    }

    private void initListeners() {
        cameraScanLayout.setOnClickListener(this);
        findRootChildView(R.id.ll_back).setOnClickListener(this);
        findRootChildView(R.id.ll_goto_input_code).setOnClickListener(this);
        findRootChildView(R.id.tv_has_received_money_btn).setOnClickListener(this);

        scanCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                Logger.d("###\u624b\u673a\u626b\u7801:" + s.toString());

                String data = s.toString();
                // Spaces are stripped anywhere in the text before the newline check, so a code
                // split by spaces is still submitted whole.
                if (data.contains(" ")) {
                    data = data.replaceAll(" ", "");
                }
                int length = data.length();
                // Only text ending in a newline is submitted; partial input just waits. Example:
                // "1234 5678\n" becomes "12345678\n", length 9 drops to 8, the field is cleared,
                // and startPay receives "12345678".
                if (data.endsWith("\n")) {
                    length = length - 1;
                    // Clearing the field re-enters this watcher with empty text, which has no
                    // trailing newline and so does nothing.
                    scanCodeInput.setText("");
                    data = data.substring(0, length);
                    // A lone newline only clears the field and starts no payment.
                    if (data.length() == 0) {
                        return;
                    }
                    payHelper.startPay(data);
                }
                Logger.d("###\u624b\u673a\u626b\u7801:" + s.toString());
            }
        });
    }

    @Override
    public void onEventMainThread(PhonePayEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 5:
                // Event id 5 carries an int configuration value that controls the received-money
                // button. Other event ids are ignored.
                adPayQrCodeWay = (int) event.getData();
                Logger.d("\u624b\u673a\u652f\u4ed8 \u5ba2\u663e\u5c4f\u6536\u6b3e\u7801\u914d\u7f6e ### mAdPayQrCodeWay = " + adPayQrCodeWay);
                switch (adPayQrCodeWay) {
                    case 0:
                        receivedMoneyButton.setVisibility(View.GONE);
                        break;
                    case 1:
                        receivedMoneyButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        receivedMoneyButton.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                break;
            case R.id.ll_camera_scan:
                //相机/录像 扫码枪回调
                CameraScanCodeHandler.getInstance().setResultCallback(new CameraScanCodeHandler.IResultCallback() {
                    @Override
                    public void onResult(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            scanCodeInput.setText(result + "\n");
                        }
                    }
                })
                        .startScan(getActivity());
                break;
            case R.id.ll_goto_input_code:
                // If the manual-input fragment already exists, the parent shows it and hides this
                // one. Otherwise a new one starts with the same order.
                SettlePhonePayInputCodeFragment inputFragmentTag = findFragment(SettlePhonePayInputCodeFragment.class);
                if (inputFragmentTag == null) {
                    start(SettlePhonePayInputCodeFragment.newInstance(orderModel));
                } else {
                    ((SupportFragment) getParentFragment()).showHideFragment(inputFragmentTag, this);
                }
                break;
            case R.id.tv_has_received_money_btn:
                onReceivedMoneyClick();
                break;
        }
    }

    private void clearScanCode() {
        scanCodeInput.setText("");
    }

    private void postPhonePayEvent() {
        // Both the pay helper and the confirm helper post this same event, with id 1 and the
        // current order.
        EventBus.getDefault().post(new PhonePayEvent(1, orderModel));
    }

    /**
     * 已收款按钮的点击事件
     */
    private void onReceivedMoneyClick() {
        // A null order shows a toast before the helper is used. The helper itself only rejects an
        // id of zero.
        if (orderModel == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.txt_tv_order_msg_get_fail));
            return;
        }
        confirmHelper.updateOrderStatus(orderModel.getId(), orderModel.getPoint());
    }

}
