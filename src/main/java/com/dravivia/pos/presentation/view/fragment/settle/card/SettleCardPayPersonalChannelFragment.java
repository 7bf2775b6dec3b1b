/*
 * Shows the receivable amount of a card order paid through the personal channel and lets the
 * cashier confirm that the money has arrived. The order is passed in through newInstance before
 * the views exist, so the amount is written either by setOrderModel or by setupViews, whichever
 * finds the text view available. Confirming asks a helper to update the order status, with the
 * loading indicator shown during the update. On success it posts CardPayEvent 2 with the order,
 * which the card pay screen handles as a completed payment.
 */
package com.dravivia.pos.presentation.view.fragment.settle.card;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.main.events.CardPayEvent;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.settle.mobile.PhonePayConfirmReceivedMoneyHelper;

import de.greenrobot.event.EventBus;

/**
 * Description:刷卡支付个人通道Screen
 */
public class SettleCardPayPersonalChannelFragment extends BaseMainFragment<CardPayEvent> {

    private static final String TAG = "SettleCardPayPersonalChannelFragment";

    /**
     * Created in onLazyInitView; confirmReceived calls it to update the order status.
     */
    private PhonePayConfirmReceivedMoneyHelper mobileController;
    /**
     * Holds the id and points sent on confirmation and the amount displayed; also the payload of
     * the success event.
     */
    private CashierSettleOrderModel orderModel;

    private TextView amountView;

    public static SettleCardPayPersonalChannelFragment newInstance(CashierSettleOrderModel model) {
        SettleCardPayPersonalChannelFragment fragment = new SettleCardPayPersonalChannelFragment();
        fragment.setOrderModel(model);
        return fragment;
    }

    /**
     * 应收金额
     */
    public void setOrderModel(CashierSettleOrderModel orderModel) {
        this.orderModel = orderModel;
        Logger.d("刷卡支付 订单数据 ### setOrderModel mOrderModel = " + this.orderModel);
        // Before setupViews runs the view is still null, and setupViews writes the amount instead.
        if (amountView != null) {
            amountView.setText(FormatUtils.formatAmount(this.orderModel.getShouldReceivedAmount()));
        }
    }

    @Override
    protected void initViews() {
        setupViews();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The hooks tie the helper's update start and end to the loading indicator and its success
        // to notifyPayResult.
        mobileController = new PhonePayConfirmReceivedMoneyHelper(context) {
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
                notifyPayResult();
            }
        };
    }

    private void setupViews() {
        amountView = (TextView) findRootChildView(R.id.tv_should_received_amount);
        findRootChildView(R.id.tv_has_received_money_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceived();
            }
        });
        if (orderModel != null) {
            amountView.setText(FormatUtils.formatAmount(orderModel.getShouldReceivedAmount()));
        }
    }

    @Override
    public void onEventMainThread(CardPayEvent event) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_card_pay_personal_channel;
    }

    /**
     * 通知支付结果
     */
    private void notifyPayResult() {
        // SettleCardPayFragment handles id 2 by updating member points and finishing the order
        // with this model.
        EventBus.getDefault().post(new CardPayEvent(2, orderModel));
    }

    /**
     * 我已收到对应的金额
     */
    private void confirmReceived() {
        // Without an order there is nothing to update, so a failure toast is shown instead.
        if (orderModel == null) {
            ToastCommom.ToastShow(context, getString(R.string.txt_tv_order_msg_get_fail));
            return;
        }
        mobileController.updateOrderStatus(orderModel.getId(), orderModel.getPoint());
    }
}
