/*
 * Runs the phone-payment settle screen. It fills the amount fields, takes input from an on-screen
 * keypad, and on the OK key starts settlement once the permission check passes. onSettle makes
 * either a sale order (with an optional number plate) or a return-goods refund order through the
 * presenter. A sale success opens a scan-code or QR payment screen chosen by the shop's
 * code-channel flag, while a refund success shows the dialog and prints at once. Payment results
 * come back as PhonePayEvent messages on the main thread and pass through applyPoints to
 * onOrderModelReady. The channel flag and the three QR URLs are shared state that
 * getMobilePayModel reads whenever the display is refreshed.
 */
package com.dravivia.pos.presentation.view.fragment.settle.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.MobilePayModel;
import com.dravivia.pos.domain.model.model.cashier.QueryPhonePayWtPayCodeResult;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.QueryPhonePayWtPayCodeParm;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.helper.cashier.MobilePayConfigManager;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PhonePaySuccessDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

/**
 * 功能：手机支付界面
 */
public class SettlePhonePayFragment extends BaseSettleFragment<PhonePayEvent> implements
        CashierDeskPreseter.OfflineCashPayRetrunGoodsMakeOrderView, CashierDeskPreseter.OfflinePhonePayMakeOrderView, CashierDeskPreseter.QueryPhonePayWtPayCodeView {

    private static final String TAG = SettlePhonePayFragment.class.getSimpleName();

    /**
     * Two presenters share one repository and both report to this fragment: one makes sale and
     * refund orders, the other looks up the official-channel QR code.
     */
    private CashierDeskPreseter orderPresenter;
    private CashierDeskPreseter queryPresenter;
    private TextView changeAmountText;
    private BaseKeyboard keyboardHelper;
    private KeyBoardInputHelper editTextHelper;

    /**
     * Set only after a sale order succeeds; event 4 matches pushed order numbers against it, and
     * showQrPayFragment passes its id to the QR lookup.
     */
    private CashierSettleOrderModel settleOrderModel;
    /**
     * 订单是否已结算成功
     */
    private boolean orderSettled;

    /**
     * 收款码通道配置
     * -1 主扫支付
     *  0 主扫支付 + 用户扫官方通道收款码
     *  1 用户扫商家收款二维码
     */
    private int qrCodePayChannel = -1;


    /**
     * 官方通道收款二维码地址
     */
    private String wtPayCodeUrl = "";

    /**
     * 商户微信二维码地址
     */
    private String merchantWechatPayCodeUrl = "";

    /**
     * 商户支付宝二维码地址
     */
    private String merchantAliPayCodeUrl = "";

    /**
     * 主线程handler
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    public static SettlePhonePayFragment newInstance() {
        return new SettlePhonePayFragment();
    }

    @Override
    protected void initViews() {
        payType = SettlePayType.TYPE_PHONE;

        // The channel flag is read before the views are built and read again in showQrPayFragment,
        // so a configuration change made before the order succeeds is still picked up.
        initPayChannel();
        initAmountViews();

        initKeyboard();
        initPresenters();

        // In return-goods mode the base-class amounts are shown with their sign flipped, so a
        // settleOrderAmount of -25.5 displays as the formatted 25.5. Change is fixed at zero, and
        // both amount fields lose their key listeners so they cannot be edited.
        if (isReturnGoods) {
            collectAmountEdit.setText(FormatUtils.formatAmount(-settleOrderAmount));
            discountAfterAmountView.setText(FormatUtils.formatAmount(-settleOrderAmount));
            originalReceivableView.setText(FormatUtils.formatAmount(-beforeDiscountTotal));

            changeAmountText.setText(FormatUtils.formatAmount(0.0));

            //设置为不可编辑状态
            collectAmountEdit.setKeyListener(null);
            reduceAmountEdit.setKeyListener(null);
        }
    }

    /**
     * 读取收款码通道配置
     */
    private void initPayChannel() {
        qrCodePayChannel = MobilePayConfigManager.getInstance().getShopCodeFlag();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onEventMainThread(PhonePayEvent event) {
        // A null event is ignored.
        if (event == null) return;

        switch(event.getEventId()) {
            // Event 1 carries the settled order model as its data; SettlePhonePayInputCodeFragment
            // posts it after a successful payment.
            case 1:  // 结算成功后积分相关及弹框处理

                CashierSettleOrderModel orderModel = (CashierSettleOrderModel) event.getData();
                applyPoints(orderModel);

                break;
            // Event 2 refreshes the QR display and event 3 repeats the settle broadcast.
            case 2:

                refreshPayState();

                break;
            case 3:

                pushSettleEvent();

                break;
            case 4:  // 支付成功推送消息

                String orderNo = (String) event.getData();
                Logger.d("顾客扫码官方通道支付二维码支付成功推送消息 ### orderNo = " + orderNo);
                Logger.d("顾客扫码官方通道支付二维码支付成功推送消息 ### mCashierSettleOrderModel = " + settleOrderModel);
                // The push is honoured only when a sale order was made on this screen and its
                // order number equals the pushed one; a push for any other order, or one that
                // arrives before an order exists, is only logged.
                if (settleOrderModel != null && settleOrderModel.getOrderNo().equals(orderNo)) {
                    applyPoints(settleOrderModel);

                    Logger.d("顾客扫码官方通道支付二维码支付成功推送消息 ### orderNo = " + orderNo + "该订单支付成功");
                }

                break;
            default:
                break;
        }
    }


    private void initPresenters() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        orderPresenter = new CashierDeskPresenter(repository, this);
        queryPresenter = new CashierDeskPresenter(repository, this);
    }

    /**
     * 初始化组件，监听
     */
    private void initAmountViews() {

        // The collect field is made unfocusable and disabled below, so the received amount cannot
        // be typed and is only set by onSettleAmountChanged.
        collectAmountEdit = (EditText) findRootChildView(R.id.et_collection_amount);
        changeAmountText = (TextView) findRootChildView(R.id.tv_zhaoling_amount);
        initViews12();
        View molingView = findRootChildView(R.id.ll_moling_view);
        initSettleHelper(molingView);
        markViewReady();
        updateSettleHelper();

        collectAmountEdit.clearFocus();
        collectAmountEdit.setFocusable(false);
        collectAmountEdit.setEnabled(false);
        updateCollectBackground();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the screen becomes visible, focus goes to hideEdit rather than to an amount
        // field.
        hideEdit.requestFocus();
    }

    /**
     * 自定义键盘
     */
    private void initKeyboard() {
        // The system soft keyboard is turned off on all four fields because the custom keypad
        // below supplies their input.
        EditTextHelper.disableSoftInput(activity, collectAmountEdit);
        EditTextHelper.disableSoftInput(activity, reduceAmountEdit);
        EditTextHelper.disableSoftInput(activity, discountEdit);
        EditTextHelper.disableSoftInput(activity, hideEdit);

        EditTextHelper.setDecimalInputFilter(context, collectAmountEdit, 6, 2);
        EditTextHelper.setDecimalInputFilter(context, reduceAmountEdit, 6, 2);
        EditTextHelper.setIntegerInputFilter(context, discountEdit, 3);

        editTextHelper = new KeyBoardInputHelper(activity);

        keyboardHelper = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String str) {

                // OK submits. Other keys, and long-press clears, reach the input helper only
                // outside return-goods mode, which keeps the refund amounts fixed.
                if (type == KeyBoardInputType.TYPE_OK) {
                    submitIfValid();
                } else {
                    if (!isReturnGoods) {
                        editTextHelper.inputKey(type, str, 2);
                    }
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String str) {
                if (!isReturnGoods) {
                    editTextHelper.clearFocusedText(type);
                }
            }
        };

        keyboardHelper.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboardHelper.setOkText(resources.getString(R.string.cashier_text_settle_btn));
    }

    /**
     * 显示二维码 收款界面
     */
    private void showQrPayFragment(CashierSettleOrderModel settleOrderModel) {
        qrCodePayChannel = MobilePayConfigManager.getInstance().getShopCodeFlag();
        Logger.d("手机支付 客显屏收款码配置 ### mQrCodePayChannel = " + qrCodePayChannel);

        // Channels -1 and 0 both open the scan-code screen. Channel 1 opens it when mobile payment
        // is enabled and otherwise opens the user-scan screen, and in both cases it caches the
        // merchant QR URLs. Any other value opens nothing.
        switch(qrCodePayChannel) {
            case -1: // 主扫支付
                start(SettlePhonePayScanCodeFragment.newInstance(settleOrderModel));
                Logger.d("手机支付 ### 主扫支付");

                break;
            case 0: // 主扫支付 + 用户扫官方通道收款码
                start(SettlePhonePayScanCodeFragment.newInstance(settleOrderModel));
                Logger.d("手机支付 ### 主扫支付 + 用户扫官方通道收款码");

                break;
            case 1: // 用户扫商家收款二维码

                if (MobilePayConfigManager.getInstance().isMobilePayment()) { // 主扫支付
                    start(SettlePhonePayScanCodeFragment.newInstance(settleOrderModel));
                    Logger.d("手机支付 ### 主扫支付 + 用户可以扫商家收款二维码支付");

                } else {
                    start(SettlePhonePayUserScanCodeFragment.newInstance(settleOrderModel));
                    Logger.d("手机支付 ### 用户可以扫商家收款二维码支付（不支持主扫支付）");
                }

                merchantAliPayCodeUrl = MobilePayConfigManager.getInstance().getAlipayQRCodeUrl();
                merchantWechatPayCodeUrl = MobilePayConfigManager.getInstance().getWechatQRCodeUrl();

                break;
            default:
                break;
        }

        // this.settleOrderModel is the same object as the parameter, because
        // offlinePhonePayMakeOrderSuccess assigns the field just before calling this. One second
        // after the QR lookup or refresh, the channel is announced as event 5.
        if (qrCodePayChannel == 0 || qrCodePayChannel == 1) {
            queryOrShowQrCode(this.settleOrderModel.getId());

            handler.postDelayed(() -> {
                postChannelEvent();
            }, 1000);
        }
    }

    /**
     * 发送通道事件
     */
    private void postChannelEvent() {
        // The channel is boxed as an Integer and sent as the event's data.
        EventBus.getDefault().post(new PhonePayEvent(5, Integer.valueOf(qrCodePayChannel)));
    }

    @Override
    protected void onSettleAmountChanged() {
        // After the base class recalculates, the received amount is set to the amount due and
        // change to zero, because phone payment gives no change. For example, a
        // shouldReceiveAmount of 48.6 gives a received amount of 48.6 and change of 0.
        super.onSettleAmountChanged();

        collectAmountEdit.setText(FormatUtils.formatAmount(shouldReceiveAmount));
        actualReceivedAmount = shouldReceiveAmount;
        zhaolingAmount = 0.0d;

        collectAmountEdit.setText(FormatUtils.formatAmount(actualReceivedAmount));
        changeAmountText.setText(FormatUtils.formatAmount(zhaolingAmount));
    }

    /**
     * 点击键盘回车提交
     */
    private void submitIfValid() {
        // Settlement starts only when the base permission check passes.
        if (checkSettlePermission()) {
            startSettle();
        }
    }

    @Override
    protected void onSettle() {

        // On the sale path the number plate is resolved asynchronously. It is set only on success
        // with a non-empty number, and the order is made either way, so a missing plate does not
        // block settlement.
        if (!isReturnGoods) {
            resolveNumberPlate(new IGenerateResult() {
                @Override
                public void onResult(boolean success, String number) {

                    CashierSettleMakeOrderParam settleMakeOrderParam = buildMakeOrderParam();
                    if (success && !TextUtils.isEmpty(number)) {
                        settleMakeOrderParam.setNumber(number);
                    }

                    Logger.d("手机支付 参数 ### " + settleMakeOrderParam.toString());
                    orderPresenter.offlinePhonePayMakeOrder(settleMakeOrderParam);
                }
            });
        } else {
            ReturnGoodsSettleMakeOrderParam reqParam = buildReturnGoodsParam();

            // A refund goes back by the original route with refund type 1 only when settleModel
            // exists and is not a takeout order; a null takeout flag counts as not takeout.
            // Otherwise the parameters stay as built.
            if (settleModel != null && (settleModel.getTakeOutOrder() == null || !settleModel.getTakeOutOrder())) {
                reqParam.setRefundType(1);
                reqParam.setIsOriginalRefund(true);
            }

            Logger.d("手机支付退款 参数 ### " + reqParam.toString());
            orderPresenter.offlineCashPayRetrunGoodsMakeOrder(reqParam);
        }
    }

    @Override
    protected void onOrderModelReady(CashierSettleOrderModel settleOrderModel) {
        // With a preferential amount above zero, the voice announces both the amount due and the
        // discount; otherwise it announces only the amount due. After the order is queried and
        // printed, the success dialog is shown, and closing it dismisses the settle screen.
        super.onSettleReset();

        if (preferentialAmount > 0) {
            VoicePlayer.getInstance().playReceiveVoice(MemberCache.getInstance().isLogin(),
                    String.valueOf(FormatUtils.formatAmount(settleOrderModel.getShouldReceivedAmount())),
                    String.valueOf(FormatUtils.formatAmount(preferentialAmount)));
        } else {
            VoicePlayer.getInstance().playAmountVoice(FormatUtils.formatBigDecimal(new
                    BigDecimal(settleOrderModel.getShouldReceivedAmount())));
        }

        queryOrderAndPrint(false, settleOrderModel, new ICommonCallback() {
            @Override
            public void callback(Object response) {
                PhonePaySuccessDialog dialog = new PhonePaySuccessDialog(activity, settleOrderModel);
                dialog.show();
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object resultCode) {
                        onSettleSuccessDismiss();
                    }
                });
                postSettleEvent();
                pushSettleEvent();
            }
        });
    }

    @Override
    public void offlinePhonePayMakeOrderSuccess(CashierSettleOrderModel settleOrderModel) {
        hideLoading();
        // A null model counts as failure: a toast is shown and orderSettled and settleOrderModel
        // stay unchanged.
        if (settleOrderModel == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单手机支付结算失败");
            return ;
        }

        Logger.d("订单手机支付结算成功 ### CashierSettleOrderModel = " + settleOrderModel.toString());
        // orderSettled is what isSpecialSettle reports to the base class.
        orderSettled = true;
        this.settleOrderModel = settleOrderModel;

        showQrPayFragment(settleOrderModel);
    }

    @Override
    public void offlinePhonePayMakeOrderFail(int errCode, String errMsg) {
        hideLoading();
        showSettleError(errCode, errMsg);
        // A failed make-order clears orderSettled.
        orderSettled = false;
    }

    /**
     * 结算成功后积分相关及弹框处理
     */
    private void applyPoints(CashierSettleOrderModel orderModel) {

        if (MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().setPointGet(String.valueOf(orderModel.getPoint()));
            // 剩余积分 = 已有积分 + 交易获取积分 - 使用积分所抵扣的金额
            long surplusPoint = (long) ((long) (orderModel.getPoint() + MemberCache.getInstance().getPoint()) - MemberCache.getInstance().getDeductionPointValue());
            MemberCache.getInstance().setSurplusPoint(String.valueOf(surplusPoint));
        }

        // Settlement continues to onOrderModelReady even when no member is logged in; only the
        // point bookkeeping is skipped.
        onOrderModelReady(orderModel);
    }

    /**
     * 查询官方通道支付二维码地址
     */
    private void queryWtPayCode(long orderId) {
        // The lookup identifies the order by HQ, shop, device serial and order id, with order type
        // OFFLINE and the other-channel flag taken from the pay configuration.
        QueryPhonePayWtPayCodeParm parm = new QueryPhonePayWtPayCodeParm();

        parm.setHqId(SessionManager.getInstance().getHqId());
        parm.setShopId(SessionManager.getInstance().getShopId());
        parm.setOrderType("OFFLINE");
        parm.setOrderId(orderId);
        parm.setSn(SessionManager.getInstance().getSn());
        parm.setOtherPayChannel(MobilePayConfigManager.getInstance().isOtherPayChannel());

        queryPresenter.queryPhonePayWtPayCodeUrl(parm);
    }

    @Override
    public void queryPhonePayWtPayCodeSuccess(QueryPhonePayWtPayCodeResult result) {
        // Storing the URL before refreshing lets getMobilePayModel include it; a null result
        // leaves the URL unchanged and shows a toast.
        if (result != null) {
            Logger.d("根据订单号查询官方通道收款二维码成功 weitooQrCodeImageUrl = " + result.getUrl());
            wtPayCodeUrl = result.getUrl();

            refreshPayState();
        } else {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_query_wt_qr_code_fail));
            Logger.d("根据订单号查询官方通道收款二维码失败");
        }
    }

    @Override
    public void queryPhonePayWtPayCodeFail(int errCode, String errMsg) {
        Logger.d("根据订单号查询官方通道收款二维码失败 errCode = " + errCode + " errMsg = " + errMsg);
        // On failure the server message is shown, and wtPayCodeUrl keeps its previous value, which
        // is empty at first.
        ToastCommom.ToastShow(context, errMsg);
    }

    /**
     * 查询官方通道二维码 / 刷新 二维码
     */
    private void queryOrShowQrCode(long orderId) {
        // Channel 0 must fetch its URL first, and the refresh then happens in the success
        // callback. Channel 1 refreshes at once with the merchant URLs cached in
        // showQrPayFragment. Channel -1 does nothing here.
        if (qrCodePayChannel == 0) {
            queryWtPayCode(orderId);
        } else if (qrCodePayChannel == 1) {
            refreshPayState();
        }
    }

    /**
     * 刷新二维码界面
     */
    protected void refreshPayState() {
        refreshAndPush();
    }

    public void pushSettleEvent() {
        pushSettleBroadcast(false);
    }

    @Override
    protected MobilePayModel getMobilePayModel() {
        MobilePayModel mobilePayModel = new MobilePayModel();

        // The channel maps to a pay type: -1 gives 1 with no URLs, 0 gives 2 with the official
        // URL, and 1 gives 3 with both merchant URLs. Any other value returns the model unset.
        switch (qrCodePayChannel) {
            case -1: // 主扫支付

                mobilePayModel.setMobilePayType(1);

                break;
            case 0: // 主扫支付 + 用户扫官方通道收款码

                mobilePayModel.setMobilePayType(2);
                mobilePayModel.setWtPayCodeImageUrl(wtPayCodeUrl);

                break;
            case 1: // 用户扫商家收款二维码

                mobilePayModel.setMobilePayType(3);
                mobilePayModel.setMerchantAliPayCodeImageUrl(merchantAliPayCodeUrl);
                mobilePayModel.setMerchantWechatPayCodeImageUrl(merchantWechatPayCodeUrl);



                break;
            default:
                break;
        }

        return mobilePayModel;
    }

    @Override
    protected boolean isSpecialSettle() {
        // True from a successful sale order until a later make-order failure.
        return orderSettled;
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderSuccess(CashierSettleOrderModel settleOrderModel) {
        hideLoading();
        if (settleOrderModel == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("退货订单现金结算失败");
            return ;
        }

        Logger.d("退货订单现金结算成功 ### CashierSettleOrderModel = " + settleOrderModel.toString());
        // Unlike a sale, a refund opens no QR screen: the voice, dialog, print and settle event
        // all follow directly, and no settle broadcast is pushed here.
        VoicePlayer.getInstance().playRefundAmount(FormatUtils.formatAmount(settleOrderAmount));

        PhonePaySuccessDialog dialog = new PhonePaySuccessDialog(activity, settleOrderModel);
        dialog.show();
        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object resultCode) {
                onSettleSuccessDismiss();
            }
        });

        printWithExtraData(true, settleOrderModel);
        postSettleEvent();
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderFail(int errCode, String errMsg) {
        hideLoading();
        // On refund failure the server message is shown.
        ToastCommom.ToastShow(context, errMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_pay;
    }
}
