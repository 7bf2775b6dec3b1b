/*
 * Runs the card payment step of checkout, where the collected amount is locked to the receivable
 * amount and the keyboard's OK key starts payment. When first shown it loads the bank list; if
 * banks exist, OK opens the bank picker, whose choice returns as CardPayEvent 3 and leads to
 * startSettle, otherwise startSettle runs at once. onSettle builds the order parameter and asks
 * the presenter to create the order, and on success the shop's card channel decides the next step.
 * Completion arrives as CardPayEvent 1 (relayed from a matching PhonePayEvent on the official
 * channel) or 2 (from the personal channel screen), followed by the point update, voice, ticket
 * and success dialog.
 */
package com.dravivia.pos.presentation.view.fragment.settle.card;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CardPayBankModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.main.events.CardPayEvent;
import com.dravivia.pos.main.events.PhonePayEvent;
import com.dravivia.pos.main.helper.cashier.MobilePayConfigManager;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PhonePaySuccessDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:刷卡支付Screen
 */
public class SettleCardPayFragment extends BaseSettleFragment<CardPayEvent> implements CashierDeskPreseter.OfflinePhonePayMakeOrderView, CashierDeskPreseter.QueryCardPayBanksView {

    private static final String TAG = "SettleCardPayFragment";

    /**
     * 找零
     */
    private TextView tvChangeAmount;

    private BaseKeyboard keyBoard;

    private KeyBoardInputHelper keyBoardHandler;

    /**
     * Two presenters share one repository and this fragment as their view; this one creates
     * orders, queryPresenter loads banks.
     */
    private CashierDeskPreseter makeOrderPresenter;

    private CashierDeskPreseter queryPresenter;

    //刷卡支付手续费通道，1：官方通道；2：个人通道
    private int cardPayChannel = -1;

    /**
     * Banks from the last successful query; while empty, OK settles directly without the picker.
     */
    private List<CardPayBankModel> banks = new ArrayList<>();

    /**
     * Order from the last successful creation; the PhonePayEvent handler matches pushes against
     * its order number.
     */
    private CashierSettleOrderModel settleOrder;

    /**
     * Set true when order creation succeeds and back to false when it fails.
     */
    private boolean orderCreated = false;

    public static SettleCardPayFragment newInstance() {
        SettleCardPayFragment fragment = new SettleCardPayFragment();
        return fragment;
    }

    @Override
    protected void initViews() {
        // initSettleViews has to run before initKeyBoard, because it looks up the edit fields that
        // the keyboard setup wires.
        payType = SettlePayType.TYPE_CARD;
        initCardPayChannel();
        initSettleViews();
        initKeyBoard();
        initPresenters();
    }

    private void initCardPayChannel() {
        // Any value other than 1 or 2 makes dispatchChannel do nothing once an order exists.
        cardPayChannel = MobilePayConfigManager.getInstance().getShopCardFlag();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The result of this query only decides whether submit opens the bank picker.
        queryBanks();
    }

    @Override
    public void onEventMainThread(CardPayEvent event) {
        if (event == null) {
            return;
        }
        // Ids 1 and 2 both mean the payment is done and finish the order; 1 comes from the
        // official channel's payment push, 2 from the personal channel screen, 3 from the bank screen.
        switch (event.getEventId()) {
            case 1: {
                updatePoint((CashierSettleOrderModel) event.getData());
                break;
            }
            case 2: {
                updatePoint((CashierSettleOrderModel) event.getData());
                break;
            }
            case 3: {
                // A null or non-string payload keeps the previous bankName, and settling still
                // starts.
                if (event.getData() != null && event.getData() instanceof String) {
                    bankName = (String) event.getData();
                }
                startSettle();
                break;
            }
        }
    }

    /**
     * 官方通道刷卡订单的支付结果推送（与移动支付同一推送），转为支付完成事件
     */
    public void onEventMainThread(PhonePayEvent event) {
        // Only an id-4 push on the official channel whose data equals the current order's number
        // counts; pushes for other orders, or before any order exists, are ignored.
        if (event != null && event.getEventId() == 4 && cardPayChannel == 1 && settleOrder != null
                && settleOrder.getOrderNo().equals(event.getData())) {
            // Reposting as CardPayEvent 1 sends the official channel into the same completion path
            // that the personal channel reaches through id 2.
            EventBus.getDefault().post(new CardPayEvent(1, settleOrder));
        }
    }

    private void initPresenters() {
        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        makeOrderPresenter = new CashierDeskPresenter(repository, this);
        queryPresenter = new CashierDeskPresenter(repository, this);
    }

    @Override
    protected void onSettleAmountChanged() {
        super.onSettleAmountChanged();
        collectAmountEdit.setText(FormatUtils.formatAmount(shouldReceiveAmount));
        // Card payment collects exactly the receivable amount, so the actual received amount
        // follows it, change is zero and both fields are refreshed to match.
        actualReceivedAmount = shouldReceiveAmount;
        zhaolingAmount = 0;
        collectAmountEdit.setText(FormatUtils.formatAmount(actualReceivedAmount));
        tvChangeAmount.setText(FormatUtils.formatAmount(zhaolingAmount));
    }

    private void initSettleViews() {
        collectAmountEdit = (EditText) findRootChildView(R.id.et_collection_amount);

        tvChangeAmount = (TextView) findRootChildView(R.id.tv_zhaoling_amount);

        initViews12();
        initSettleHelper(findRootChildView(R.id.ll_moling_view));
        markViewReady();
        updateSettleHelper();

        // The collected field can't be focused or edited, so keyboard input goes to the reduction
        // field, which takes focus next.
        collectAmountEdit.clearFocus();
        collectAmountEdit.setFocusable(false);
        collectAmountEdit.setEnabled(false);
        reduceAmountEdit.requestFocus();
        collectAmountLayout.setBackground(resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_white_corner_bg_4));
        updateCollectBackground();
    }

    private void initKeyBoard() {
        EditTextHelper.initEditText(activity, collectAmountEdit);
        EditTextHelper.initEditText(activity, reduceAmountEdit);
        EditTextHelper.initEditText(activity, discountEdit);

        EditTextHelper.setDecimalInputLimit(context, collectAmountEdit, 6, 2);
        EditTextHelper.setDecimalInputLimit(context, reduceAmountEdit, 6, 2);
        EditTextHelper.setIntegerInputLimit(context, discountEdit, 3);

        keyBoardHandler = new KeyBoardInputHelper(activity);
        keyBoard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String keyValue) {
                if (type == KeyBoardInputType.TYPE_OK) {
                    // OK submits instead of typing; every other key edits the focused field
                    // through the input helper, called with 2.
                    submitCardPay();
                } else {
                    keyBoardHandler.inputKey(type, keyValue, 2);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String keyValue) {
                // A long press clears the focused field's text for that key type.
                keyBoardHandler.clearFocusedText(type);
            }
        };
        keyBoard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyBoard.setOkText(resources.getString(R.string.cashier_text_settle_btn));
    }

    /**
     * Only the personal channel (2) opens a follow-up screen; the official channel (1) waits for the
     * payment push of the order (onEventMainThread(PhonePayEvent)).
     */
    private void dispatchChannel(CashierSettleOrderModel model) {
        Logger.d("刷卡支付通道 ### mCardPayChannel = " + cardPayChannel);
        switch (cardPayChannel) {
            //官方通道
            case 1: {
                Logger.d("刷卡支付 ### 使用官方通道");
                break;
            }
            //个人通道
            case 2: {
                Logger.d("刷卡支付 ### 使用个人通道");
                start(SettleCardPayPersonalChannelFragment.newInstance(model));
                break;
            }
        }

    }

    private void submitCardPay() {
        // Without settle permission nothing happens; otherwise an empty bank list settles
        // immediately and a non-empty one opens the picker, which settles later through event 3.
        if (!checkSettlePermission()){
            return;
        }else if (CollectionUtil.isEmpty(banks)){
            startSettle();
        }else {
            start(SettleCardPayBanksFragment.newInstance(banks));
        }
    }

    @Override
    protected void onSettle() {
        resolveNumberPlate(new IGenerateResult() {
            @Override
            public void onResult(boolean result, String number) {
                CashierSettleMakeOrderParam param = buildMakeOrderParam();
                // The plate number is set only when resolving succeeded and returned text;
                // otherwise the order is created without it.
                if (result && !TextUtils.isEmpty(number)) {
                    param.setNumber(number);
                }
                Logger.d("刷卡支付 参数 ### " + param.toString());
                // The answer comes back in offlinePhonePayMakeOrderSuccess or
                // offlinePhonePayMakeOrderFail.
                makeOrderPresenter.offlinePhonePayMakeOrder(param);
            }
        });
    }

    @Override
    protected void onOrderModelReady(CashierSettleOrderModel model) {
        super.onSettleReset();
        // With a preferential amount the voice reports both the receivable amount and the
        // discount; otherwise it reports only the receivable amount, formatted through a
        // BigDecimal.
        if (preferentialAmount > 0) {
            VoicePlayer.getInstance().speakReceivedWithDiscount(MemberCache.getInstance().isLogin(), String.valueOf(FormatUtils.formatAmount(model.getShouldReceivedAmount())), String.valueOf(FormatUtils.formatAmount(preferentialAmount)));
        } else {
            VoicePlayer.getInstance().speakReceived(FormatUtils.formatDecimalAmount(new BigDecimal(model.getShouldReceivedAmount())));
        }
        printSettleTicket(false, model);
        PhonePaySuccessDialog dialog = new PhonePaySuccessDialog(activity, model);
        dialog.show();
        // The callback is attached after show and runs onSettleSuccessDismiss when the dialog
        // reports a result.
        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object data) {
                onSettleSuccessDismiss();
            }
        });
        postSettleEvent();
    }

    @Override
    public void offlinePhonePayMakeOrderSuccess(CashierSettleOrderModel model) {
        hideLoading();
        // A success callback without a model is shown as a settle failure, and no channel is
        // dispatched.
        if (model == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单刷卡支付创建订单失败");
            return;
        }
        Logger.d("订单刷卡支付创建订单成功 ### CashierSettleOrderModel = " + model.toString());
        orderCreated = true;
        // Stored before dispatch so that an official-channel push can be matched against it.
        settleOrder = model;
        dispatchChannel(model);
    }

    @Override
    public void offlinePhonePayMakeOrderFail(int errCode, String errMsg) {
        hideLoading();
        showSettleError(errCode, errMsg);
        orderCreated = false;
    }

    private void updatePoint(CashierSettleOrderModel model) {
        // Member points change only when a member is logged in; the completion in
        // onOrderModelReady runs either way.
        if (MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().setPointGet(String.valueOf(model.getPoint()));
            // Remaining points = earned + currently held − deducted; for example earned 10, held
            // 100 and deducted 30 gives 80. The long casts drop any fraction before the value is
            // stored as text.
            MemberCache.getInstance().setSurplusPoint(String.valueOf((long) ((long) (model.getPoint() + MemberCache.getInstance().getPoint()) - MemberCache.getInstance().getDeductionPointValue())));
        }
        onOrderModelReady(model);
    }

    private void queryBanks() {
        // Skips the query if initViews has not yet created the presenters.
        if (queryPresenter == null) {
            return;
        }
        showDefaultLoading();
        queryPresenter.queryCardPayBanks();
    }

    @Override
    public void queryCardPayBanksSuccess(List<CardPayBankModel> datas) {
        hideLoading();
        Logger.d("查询支付银行列表成功 ### result = " + datas);
        // Cleared first so that a later empty or null result removes banks loaded earlier.
        banks.clear();
        if (!CollectionUtil.isEmpty(datas)) {
            banks.addAll(datas);
        }
    }

    @Override
    public void queryCardPayBanksFail(int errCode, String errMsg) {
        hideLoading();
        Logger.d("查询支付银行列表失败 ### errCode = " + errCode + " errMsg = " + errMsg);
        // On failure the bank list keeps its previous contents, so submit behaves as it did
        // before.
        ToastCommom.ToastShow(context, errMsg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_pay;
    }
}
