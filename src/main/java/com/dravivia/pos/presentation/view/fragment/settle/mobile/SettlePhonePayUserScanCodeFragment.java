/*
 * Screen shown while the customer scans the payment code on the customer display. The cashier
 * confirms receipt with a button that sends an order-status update through
 * PhonePayConfirmReceivedMoneyHelper. initViews binds the amount and button views. The helper is
 * built later in onLazyInitView, which is why confirmReceivedMoney checks it for null. A
 * PhonePayEvent with id 5 decides whether the button is visible, and a successful update posts a
 * PhonePayEvent with id 1 carrying the order.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

/**
 * 描述：手机支付，扫客显屏的付款码
 */
public class SettlePhonePayUserScanCodeFragment extends BaseMainFragment<PhonePayEvent> implements View.OnClickListener {

    private static final String TAG = "SettlePhonePayUserScanCodeFragment";

    /**
     * 订单模型
     */
    private CashierSettleOrderModel orderModel;

    /**
     * 收款码方式
     */
    private int adPayQrCodeWay;

    private PhonePayConfirmReceivedMoneyHelper confirmHelper;

    private TextView amountText;
    private TextView memberNameText;
    private TextView memberBalanceText;
    private TextView receivedMoneyButton;
    private View memberInfoLayout;



    /**
     * 请使用newInstance方法创建
     */
    public SettlePhonePayUserScanCodeFragment() {
    }

    /**
     * 创建一个实例
     */
    public static SettlePhonePayUserScanCodeFragment newInstance(CashierSettleOrderModel orderModel) {
        SettlePhonePayUserScanCodeFragment fragment = new SettlePhonePayUserScanCodeFragment();
        // The order is stored before the views exist, and markViewReady fills in the amount once
        // they do.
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
        // amountText is null until markViewReady runs, so an earlier call only stores the order.
        if (amountText != null) {
            amountText.setText(FormatUtils.formatAmount(this.orderModel.getShouldReceivedAmount()));
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_phone_pay_user_scan_code;
    }

    @Override
    protected void initViews() {
        markViewReady();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The helper is created here rather than in initViews, so confirmHelper stays null until
        // lazy initialization has run.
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
        amountText = (TextView) findRootChildView(R.id.tv_should_received_amount);
        memberNameText = (TextView) findRootChildView(R.id.tv_member_name);
        memberBalanceText = (TextView) findRootChildView(R.id.tv_settle_member_balance);
        receivedMoneyButton = (TextView) findRootChildView(R.id.tv_has_received_money_btn);
        memberInfoLayout = findRootChildView(R.id.ll_member_info);
        // Member info is always hidden on this screen.
        memberInfoLayout.setVisibility(View.GONE);
        // Only the received-money button gets a click listener, and onClick handles only its id.
        receivedMoneyButton.setOnClickListener(this);

        if (orderModel != null) {
            amountText.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
        }
    }


    /**
     * eventbus 客显屏收款码配置
     */
    @Override
    public void onEventMainThread(PhonePayEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getEventId()) {
            case 5:
                // Value 1 shows the received-money button; 0 and any other value hide it. Other
                // event ids are ignored.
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
            case R.id.tv_has_received_money_btn:
                confirmReceivedMoney();
                break;
        }
    }

    private void postPhonePayEvent() {
        // This uses the same id 1 event as the scan-code fragment, so the receiver handles both
        // confirmation paths alike.
        EventBus.getDefault().post(new PhonePayEvent(1, orderModel));

    }


    /**
     * 已收款
     */
    private void confirmReceivedMoney() {
        if (orderModel == null) {
            ToastCommom.ToastShow(context, getString(R.string.txt_tv_order_msg_get_fail));
            return;
        }
        // A click that arrives before onLazyInitView does nothing and shows no message.
        if (confirmHelper != null) {
            confirmHelper.updateOrderStatus(orderModel.getId(), orderModel.getPoint());
        }
    }

}
