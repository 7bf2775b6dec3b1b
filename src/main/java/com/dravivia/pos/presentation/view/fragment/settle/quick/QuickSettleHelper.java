/*
 * Settles a cart straight from a scanned customer payment code. settle stores the model and pay
 * type, and for restaurants it first lets RestaurantSettleHelper place unordered goods or save the
 * table order. makeOrder creates an unpaid order through CashierDeskPresenter, whose result
 * returns to the two view methods below. On success, PhonePayHelper charges the payment code, and
 * onPaid plays the amount, prints the ticket, clears the member and posts the bill event. Loading
 * is shown through two hooks that do nothing unless a subclass overrides them.
 */
package com.dravivia.pos.presentation.view.fragment.settle.quick;

import android.app.Activity;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.param.cashier.MakeOrderDataParam;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantTableFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantSettleHelper;
import com.dravivia.pos.presentation.view.fragment.settle.SettleOrderParamFactory;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettleTicketPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.mobile.PhonePayHelper;

import de.greenrobot.event.EventBus;

/**
 * 收银台扫到顾客付款码后不进结算页面直接结算：下单（未支付）→ 用付款码支付 → 语音、打印、清空清单
 */
public abstract class QuickSettleHelper implements CashierDeskPreseter.OfflinePhonePayMakeOrderView {

    private static final String TAG = "QuickSettleHelper";

    /**
     * Set by settle and read by later callbacks, so a second settle on the same instance before
     * the first finishes replaces what those callbacks use.
     */
    private SettleModel settleModel;
    private SettlePayType payType;

    public void settle(SettleModel settleModel, SettlePayType payType) {
        this.settleModel = settleModel;
        this.payType = payType;
        Logger.t(TAG).d("快速结算 ### settleModel = " + settleModel);
        if (settleModel.getIndustryMode() != IndustryMode.MODE_RESTAURANT) {
            makeOrder();
            return;
        }
        // 餐饮先把未下单商品下单，再结算
        RestaurantSettleHelper.SettleCallback callback = new RestaurantSettleHelper.SettleCallback() {
            @Override
            public void onLoginRequired() {
                makeOrder();
            }

            @Override
            public void onSaveSuccess() {
                onLoadingStart();
            }

            @Override
            public void onError() {
                onLoadingEnd();
            }
        };
        RestaurantSettleHelper.IHelper helper = RestaurantSettleHelper.getInstance().getHelper();
        // Unordered goods come first, then a logged-in member; otherwise the order is made right
        // away.
        if (helper.isExsitUnOrder()) {
            helper.unOrderGoodsMakeTableOrder(callback);
        } else if (MemberCache.getInstance().isLogin()) {
            helper.saveTableOrderWithMemberLogin(callback);
        } else {
            makeOrder();
        }
    }

    private void makeOrder() {
        CashierSettleDataModel data = settleModel.getCashierSettleDataModel();
        MakeOrderDataParam param = new MakeOrderDataParam();
        param.setOrderType(settleModel.getOrderType());
        param.setOrderOrignalTotalAmount(data.getBeforeDiscountToatalAmount());
        param.setShouldReceivedAmount(data.getSettleOrderAmount());
        param.setActualReceivedAmount(data.getSettleOrderAmount());
        param.setDiscountAmount(data.getDiscountAmount());
        param.setSettleModel(settleModel);
        param.setIndustryMode(settleModel.getIndustryMode());
        param.setSettleType(payType);
        param.setOrderDetails(settleModel.getOrderDetails());

        // Ended in whichever of the two result methods runs.
        onLoadingStart();
        new CashierDeskPresenter(RepositoryManagerImpl.getInstance().getCashierDeskRepository(), this)
                .offlinePhonePayMakeOrder(SettleOrderParamFactory.createOrderParam(param));
    }

    @Override
    public void offlinePhonePayMakeOrderSuccess(final CashierSettleOrderModel order) {
        onLoadingEnd();
        Logger.t(TAG).d("快速结算 ### 下单成功 order = " + order);
        // Pays in user-code scan mode, charging the code stored on the settle model; the helper's
        // hooks map onto this class's loading and voice calls.
        new PhonePayHelper(getHostActivity(), order, PhonePayHelper.SCAN_USER_CODE_MODE) {
            @Override
            protected void onPayProcessing() {
                onLoadingStart();
            }

            @Override
            protected void hideProgress() {
                onLoadingEnd();
            }

            @Override
            protected void dismissPayDialog() {
            }

            @Override
            protected void onPaySucceed() {
                // Only a successful payment leads to printing and clearing the bill.
                onPaid(order);
            }

            @Override
            protected void playWaitingVoice() {
                VoicePlayer.getInstance().playWaitPayVoice();
            }

            @Override
            protected void onPayFailed() {
                VoicePlayer.getInstance().playPayFailedVoice();
            }
        }.startPay(settleModel.getMobilePayCode());
    }

    @Override
    public void offlinePhonePayMakeOrderFail(int code, String message) {
        // No payment is attempted when the order cannot be made; the failure message is shown
        // instead.
        onLoadingEnd();
        Logger.t(TAG).d("快速结算 ### 下单失败 code = " + code + " message = " + message);
        ToastCommom.ToastShow(getHostActivity(), message);
    }

    private void onPaid(CashierSettleOrderModel order) {
        // The amount played is the order's should-receive amount, formatted by FormatUtils.
        VoicePlayer.getInstance().playAmountVoice(FormatUtils.formatAmount(order.getShouldReceivedAmount()));
        SettleTicketPrinter.getInstance(getHostActivity())
                .printCashierSettleTicket(false, payType, order, settleModel.getOrderDetails(), null);
        // A logged-in member is cleared so the next sale starts without one.
        if (MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().clearMember();
        }
        // Restaurants post a different bill event code and also reload the table list.
        if (settleModel.getIndustryMode() == IndustryMode.MODE_RESTAURANT) {
            EventBus.getDefault().post(new CashierCommodityBillEvent(27));
            RestaurantTableFragment.postReload();
        } else {
            EventBus.getDefault().post(new CashierCommodityBillEvent(3));
        }
    }

    /**
     * Default no-op, to be overridden to show a loading view. It is called when the order starts,
     * while payment is processing and after a restaurant table order is saved.
     */
    public void onLoadingStart() {
    }

    /**
     * Default no-op counterpart that hides the loading view.
     */
    public void onLoadingEnd() {
    }

    /**
     * Used as the context for the pay helper, failure toasts and the ticket printer.
     */
    public abstract Activity getHostActivity();
}
