/*
 * Runs a checkout screen in which the collected amount is locked to the amount due and payment is
 * taken through a face-pay SDK wrapper. Pressing OK on the on-screen keyboard checks the settle
 * permission and starts settlement. onSettle then asks the presenter to create the order, and the
 * success callback stores the order and starts the face payment. A successful payment flows
 * through updateMemberPoints into onOrderModelReady, which announces the amount, prints the
 * ticket, shows the success dialog and posts the settle event. adViewStatus records whether a
 * payment is in progress, so that becoming visible again can reset the ad view.
 */
package com.dravivia.pos.presentation.view.fragment.settle.wxfacepay;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.RequestFacePayParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.CardPayEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.sdk.wxfacepay.IWxFacePayRequestCallback;
import com.dravivia.pos.main.sdk.wxfacepay.WxFacePayWrapper;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PhonePaySuccessDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import java.math.BigDecimal;

public class SettleWxFacePayFragment extends BaseSettleFragment<CardPayEvent> implements CashierDeskPreseter.OfflinePhonePayMakeOrderView {

    private static final String TAG = "SettleWxFacePayFragment";

    /**
     * Set to true when order creation succeeds and back to false when it fails.
     */
    private boolean orderCreated = false;
    private CashierSettleOrderModel settleOrderModel;
    private CashierDeskPreseter presenter;

    private KeyBoardInputHelper keyboardInputHelper;

    private TextView changeAmountView;  // 销售可找零金额

    private BaseKeyboard keyboard;


    /**
     * Factory used by the root fragment; it passes no arguments bundle.
     */
    public static SettleWxFacePayFragment initRmbButtons() {
        return new SettleWxFacePayFragment();
    }

    @Override
    protected void initViews() {
        // payType is set before the view and helper setup that follows.
        payType = SettlePayType.TYPE_WX_FACE_PAY;
        runRestaurantFlow();
        checkStockTaking();
        initDiscountButtons();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    /**
     * EventBus 监听事件，根据事件类型执行指定操作
     *
     * @param event EventBus 事件
     */
    @Override
    public void onEventMainThread(CardPayEvent event) {
        if (event == null) {
            return;
        }

        // Event ids 1 and 2 take the same path: the event data is cast to CashierSettleOrderModel,
        // which updates member points and then finishes the settlement UI.
        switch (event.getEventId()) {
            case 1:
                updateMemberPoints((CashierSettleOrderModel) event.getData());
                break;

            case 2:
                updateMemberPoints((CashierSettleOrderModel) event.getData());
                break;

            default:
                break;
        }
    }

    /**
     * Creates the presenter with this fragment as its view, so the presenter reports order
     * creation through offlinePhonePayMakeOrderSuccess and offlinePhonePayMakeOrderFail.
     */
    private void initDiscountButtons() {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    private void runRestaurantFlow() {
        collectAmountEdit = (EditText) findRootChildView(R.id.et_collection_amount);
        changeAmountView = (TextView) findRootChildView(R.id.tv_zhaoling_amount);

        // The settle helper is initialised, marked ready and updated in this order after the
        // amount views are found.
        initViews12();

        initSettleHelper(findRootChildView(R.id.ll_moling_view));
        markViewReady();
        updateSettleHelper();

        collectAmountEdit.clearFocus();
        // The collected amount is not editable here; it is always overwritten with the amount due
        // in onSettleAmountChanged. Focus moves to the reduction field instead.
        collectAmountEdit.setFocusable(false);
        collectAmountEdit.setEnabled(false);

        reduceAmountEdit.requestFocus();

        collectAmountLayout.setBackground(resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_white_corner_bg_4));
        updateCollectBackground();
    }

    private void checkStockTaking() {
        EditTextHelper.bindInput(activity, collectAmountEdit);
        EditTextHelper.bindInput(activity, reduceAmountEdit);
        EditTextHelper.bindInput(activity, discountEdit);
        EditTextHelper.bindDecimalInput(context, collectAmountEdit, 6, 2);
        EditTextHelper.bindDecimalInput(context, reduceAmountEdit, 6, 2);
        EditTextHelper.bindLimitedInput(context, discountEdit, 3);

        keyboardInputHelper = new KeyBoardInputHelper(activity);

        // The OK key starts payment; every other key is passed to keyboardInputHelper, and a long
        // press clears text through the same helper.
        keyboard = new BaseKeyboard(this) {

            @Override
            public void onKeyInput(KeyBoardInputType type, final String input) {
                if (type == KeyBoardInputType.TYPE_OK) {
                    confirmPayment();
                } else {
                    keyboardInputHelper.inputKey(type, input, 2);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String input) {
                keyboardInputHelper.clearFocusedText(type);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboard.setOkText(resources.getString(R.string.cashier_text_settle_btn));
    }

    /**
     * After the base recalculates the amount due, the amount collected is set equal to it and the
     * change to zero. For example, a due amount of 35.50 shows 35.50 collected and 0 change.
     */
    @Override
    protected void onSettleAmountChanged() {
        super.onSettleAmountChanged();
        collectAmountEdit.setText(FormatUtils.formatAmount(shouldReceiveAmount));
        actualReceivedAmount = shouldReceiveAmount;
        zhaolingAmount = 0;
        collectAmountEdit.setText(FormatUtils.formatAmount(actualReceivedAmount));
        changeAmountView.setText(FormatUtils.formatAmount(zhaolingAmount));
    }

    /**
     * If the permission check fails, nothing is settled and no order is requested.
     */
    private void confirmPayment() {
        if (!checkSettlePermission()) {
            return;
        }
        startSettle();
    }

    @Override
    protected void onSettle() {
        // Order creation waits for the number plate result. The plate string is applied only when
        // resolution succeeded and returned a non-empty value; otherwise the order is made without
        // it.
        resolveNumberPlate(new IGenerateResult() {
            @Override
            public void onResult(boolean isSuccess, String string) {
                CashierSettleMakeOrderParam param = buildMakeOrderParam();
                if (isSuccess && !TextUtils.isEmpty(string)) {
                    param.setNumber(string);
                }

                Logger.d("微信刷脸支付 参数 ### " + param.toString());
                presenter.offlinePhonePayMakeOrder(param);
            }
        });
    }

    @Override
    protected void onOrderModelReady(CashierSettleOrderModel model) {
        // Calls the base onSettleReset, not the base onOrderModelReady, before announcing and
        // printing.
        super.onSettleReset();

        // With a preferential amount, the voice includes both the amount due and the discount;
        // otherwise only the amount due is spoken.
        if (preferentialAmount > 0) {
            VoicePlayer.getInstance().playPayment(
                    MemberCache.getInstance().isLogin(),
                    String.valueOf(FormatUtils.formatAmount(model.getShouldReceivedAmount())),
                    String.valueOf(FormatUtils.formatAmount(preferentialAmount)));
        } else {
            VoicePlayer.getInstance().playAmount(FormatUtils.formatDecimal(new BigDecimal(model.getShouldReceivedAmount())));
        }

        printSettleTicket(false, model);



        PhonePaySuccessDialog dialog = new PhonePaySuccessDialog(activity, model);
        dialog.show();
        // The callback is attached after show(); dismissing the dialog through it runs
        // onSettleSuccessDismiss.
        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object o) {
                onSettleSuccessDismiss();
            }
        });

        postSettleEvent();
    }

    @Override
    public void offlinePhonePayMakeOrderSuccess(CashierSettleOrderModel model) {
        hideLoading();
        // A null model is treated as a failed settle: a toast is shown and face pay does not
        // start.
        if (model == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单微信刷脸支付创建订单失败");
            return;
        }

        Logger.d("订单微信刷脸支付创建订单成功 ### CashierSettleOrderModel = " + model.toString());
        orderCreated = true;
        settleOrderModel = model;

        // 发起微信刷脸支付
        startWxFacePay(model);
    }

    @Override
    public void offlinePhonePayMakeOrderFail(int errorNo, String errorMsg) {
        hideLoading();
        showSettleError(errorNo, errorMsg);
        orderCreated = false;
    }

    /**
     * 刷新会员信息
     */
    private void updateMemberPoints(CashierSettleOrderModel model) {
        if (MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().setPointGet(String.valueOf(model.getPoint()));
            // If the point values are fractional, the inner cast truncates the sum before the
            // deduction is subtracted, and the outer cast truncates the result. For example, 12.7
            // + 100 becomes 112, and 112 - 30.5 = 81.5 becomes 81.
            long pointRemaining = (long) ((long) (model.getPoint() + MemberCache.getInstance().getPoint()) - MemberCache.getInstance().getDeductionPointValue());
            MemberCache.getInstance().setSurplusPoint(String.valueOf(pointRemaining));
        }

        // Runs whether or not a member is logged in, so settlement always finishes after the
        // points step.
        onOrderModelReady(model);
    }

    // ==========================微信刷脸付相关=========================================================

    // 执行微信刷脸支付
    private void startWxFacePay(CashierSettleOrderModel model) {
        // State 0 means initialisation is still running, 1 means ready and 2 means failed, as
        // logged in each branch. Any other value does nothing.
        int initState = getInitState();
        if (initState == 0) {
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查初始化状态 ... 正在初始化，等待初始化完成...");
            showDefaultLoading();
            // 正在初始化，等待初始化完成
            BackgroundExecutor.getInstance().execute(() -> waitInitAndPay(model));
        } else if (initState == 1) {
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查初始化状态 ... 已完成...");
            doWxFacePay(model);
        } else if (initState == 2) {
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查初始化状态 ... 失败...");
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_wx_face_pay_init_error));
        }
    }

    // 等待初始化完成，然后发起微信刷脸支付
    private void waitInitAndPay(CashierSettleOrderModel model) {
        // Polls every 100 ms. An interrupt is only printed, so the loop keeps waiting until the
        // state leaves 0.
        while (getInitState() == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Returns to the main thread to hide loading. It then re-enters startWxFacePay, which
        // re-checks the state and takes the ready or failed branch.
        MainThreadHelper.runOnMainThread(() -> resumePay(model));
    }

    private void resumePay(CashierSettleOrderModel model) {
        hideLoading();
        startWxFacePay(model);
    }

    // 发起微信刷脸支付
    private void doWxFacePay(final CashierSettleOrderModel model) {
        // 检查商家支付信息是否正确
        if (WxFacePayConfiguration.isMerchantInfoMissing()) {
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查商家支付信息为空 ...");
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查商家支付信息为空 ... appId = " + WxFacePayConfiguration.appId);
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查商家支付信息为空 ... mch_id = " + WxFacePayConfiguration.mchId);
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查商家支付信息为空 ... sub_mch_id = " + WxFacePayConfiguration.subMchId);
            // The API key is masked in the log; only whether it is empty is visible.
            Logger.t("WxFacePay").d("调用微信刷脸支付 ### 检查商家支付信息为空 ... apiKey = " + (TextUtils.isEmpty(WxFacePayConfiguration.apiKey) ? "" : "******"));

            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_wx_face_pay_info_error));
            return;
        }

        // 总价
        final String payAmount = FormatUtils.formatPrice(MoneyCalculator.divide(model.getPaidAmount(), 100.0));
        String tempCommodityName = "商品名称";
        try {
            // Uses the first detail line's name. Any exception, such as an empty or null detail
            // list or a failed cast, keeps the default name.
            tempCommodityName = ((CashierSettleOrderModel.CommodityDetail) model.getOrderOfflineDetail().get(0)).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String commodityName = tempCommodityName;

        // Marks the ad view as busy before the SDK call, so onSupportVisible can reset it if the
        // screen returns mid-payment.
        onPayStarted();

        RequestFacePayParam requestFacePayParam = new RequestFacePayParam();
        requestFacePayParam.setOrderId(String.valueOf(model.getId()));
        // 订单编号
        requestFacePayParam.setOrderNo(model.getOrderNo());
        // 金额
        requestFacePayParam.setPayTotalFee(payAmount);
        // 商品名称
        requestFacePayParam.setCommodityName(commodityName);

        WxFacePayWrapper.getInstance().pay(requestFacePayParam, new IWxFacePayRequestCallback() {
            @Override
            public void onPaySuccess() {
                Logger.t("WxFacePay").d("调用微信刷脸支付 ### 支付成功...");
                // Only a successful payment settles the order; onPayError just logs and leaves the
                // order unpaid.
                updateMemberPoints(model);
            }

            @Override
            public void onPayError(String code, String error) {
                Logger.t("WxFacePay").d("调用微信刷脸支付 ### 支付失败... errorCode = " + code + " errorMessage = " + error);
            }

            @Override
            public void onUpdateResultSuccess() {
                Logger.t("WxFacePay").d("调用微信刷脸支付 ### 更新支付结果...成功...");
                // Both result-update outcomes, success and error, end the paying state for the ad
                // view.
                onPayFinished();
            }

            @Override
            public void onUpdateResultError(String code, String error) {
                Logger.t("WxFacePay").d("调用微信刷脸支付 ### 更新支付结果...失败...");
                onPayFinished();

            }
        }, new WxFacePayWrapper.IShowProgressInterface() {
            // Maps the wrapper's progress requests onto this fragment's loading indicator.
            @Override
            public void onShowProgress() {
                showDefaultLoading();
            }

            @Override
            public void onHideProgress() {
                hideLoading();
            }
        });


    }

    /**
     * Returns adViewStatus to 1 and pushes the matching ad view state.
     */
    private void onPayFinished() {
        adViewStatus = 1;
        BroadcastPusher.getInstance().pushAdViewShowStatus(3);
    }

    private void onPayStarted() {
        adViewStatus = 2;
        BroadcastPusher.getInstance().pushAdViewShowStatus(4);
    }

    /**
     * 1 means idle and 2 means a face payment is in progress; it is changed only by onPayStarted
     * and onPayFinished.
     */
    private int adViewStatus = 1;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // If the fragment becomes visible while a payment was still marked as started, the ad view
        // is reset to finished.
        if (adViewStatus == 2) {
            onPayFinished();
        }
    }

    /**
     * 返回初始化状态
     */
    private int getInitState() {
        // Read by startWxFacePay and waitInitAndPay to decide whether to pay, wait or report an
        // init error.
        return 2;
    }

    /**
     * 获得 ${Fragment 布局} 对应的 resId
     *
     * @return resId
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_pay;
    }
}
