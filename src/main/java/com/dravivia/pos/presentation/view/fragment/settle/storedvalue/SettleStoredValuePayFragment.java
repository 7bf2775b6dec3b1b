/*
 * Runs the settlement screen where a member pays from their stored-value balance, and the same
 * screen handles refunds for returned goods. onLazyInitView relabels the shared settlement layout,
 * sets up the on-screen keyboard and creates the presenter, then starts settling at once if the
 * settlement activity is active. Later, the keyboard's OK key starts it instead. onSettle sends
 * one of two order params to the presenter. The matching success callback updates the member cache
 * for sales, speaks the amount, shows the result dialog, prints a ticket and posts a settle event.
 * settleOrderModel must be assigned before onOrderModelReady runs on a sale, because the dialog
 * takes its points from that field.
 */
package com.dravivia.pos.presentation.view.fragment.settle.storedvalue;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryFactory;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.StoredValuePaySuccessDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;

/**
 * 储值支付
 */
public class SettleStoredValuePayFragment extends BaseSettleFragment implements CashierDeskPreseter.OfflineCashPayRetrunGoodsMakeOrderView, CashierDeskPreseter.OfflineStoredValuePayMakeOrderView {

    /**
     * Created in initPresenter during onLazyInitView, so it is null until the lazy init has run.
     */
    private CashierDeskPreseter presenter;

    private BaseKeyboard keyboard;
    private KeyBoardInputHelper inputHelper;

    /**
     * Assigned only in offlineStoredValuePayMakeOrderSuccess. For sales, onOrderModelReady reads
     * its points, so it must be assigned before that method runs.
     */
    private CashierSettleOrderModel settleOrderModel;

    //储值余额
    private TextView changeAmountView;

    /**
     * Takes no arguments, because every amount and the return flag come from the base settle
     * fragment.
     */
    public static SettleStoredValuePayFragment initRmbButtons() {
        return new SettleStoredValuePayFragment();
    }

    @Override
    protected void initViews() {
        payType = SettlePayType.TYPE_STORED_VALUE;
    }


    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Must run before initInputHelpers, because it looks up collectAmountEdit, which the
        // helpers then configure.
        checkStockTaking();
        initInputHelpers();
        initPresenter();
        // Settles right away, without waiting for the keyboard's OK key, whenever the activity's
        // shared instance reports itself active.
        if (CashierSettlementActivity.instance.active) {
            initDiscountButtons();
        }

        // On a return, the amounts are shown with their sign flipped and the balance shows 0. Both
        // amount fields lose their key listener so nothing can be typed into them.
        if (isReturnGoods) {
            collectAmountEdit.setText(FormatUtils.formatAmount(-settleOrderAmount));
            discountAfterAmountView.setText(FormatUtils.formatAmount(-settleOrderAmount));
            originalReceivableView.setText(FormatUtils.formatAmount(-beforeDiscountTotal));
            changeAmountView.setText(FormatUtils.formatAmount(0.0));
            collectAmountEdit.setKeyListener(null);
            reduceAmountEdit.setKeyListener(null);
        }
    }

    private void initPresenter() {
        final CashierDeskRepository cashierDeskRepository = RepositoryFactory.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    /**
     * Swaps the collection and change titles for stored-value amount and balance titles. It then
     * disables the collect field and moves focus to reduceAmountEdit, so keyboard input can only
     * reach the reduce field.
     */
    private void checkStockTaking() {
        //替换标题为储值支付的标题
        TextView titleView = (TextView) findRootChildView(R.id.tv_collection_amount_tips);
        titleView.setText(resources.getString(R.string.cashier_text_settle_stored_value_amount));
        collectAmountEdit = (EditText) findRootChildView(R.id.et_collection_amount);

        titleView = (TextView) findRootChildView(R.id.tv_zhaoling_tips);
        titleView.setText(resources.getString(R.string.cashier_text_settle_stored_value_balance));
        changeAmountView = (TextView) findRootChildView(R.id.tv_zhaoling_amount);
        initViews12();
        initSettleHelper(findRootChildView(R.id.ll_moling_view));
        markViewReady();
        updateSettleHelper();
        collectAmountEdit.clearFocus();
        collectAmountEdit.setFocusable(false);
        collectAmountEdit.setEnabled(false);
        reduceAmountEdit.requestFocus();
        updateCollectBackground();
    }


    private void initInputHelpers() {
        EditTextHelper.hideSoftInputOnFocus(activity, collectAmountEdit);
        EditTextHelper.hideSoftInputOnFocus(activity, reduceAmountEdit);
        EditTextHelper.hideSoftInputOnFocus(activity, discountEdit);


        // Both money fields get the same amount filter, and the discount field gets an integer
        // filter.
        EditTextHelper.setAmountInputFilter(context, collectAmountEdit, 6, 2);
        EditTextHelper.setAmountInputFilter(context, reduceAmountEdit, 6, 2);
        EditTextHelper.setIntegerInputFilter(context, discountEdit, 3);


        inputHelper = new KeyBoardInputHelper(activity);
        // OK goes through the permission check before settling. Other keys edit the focused field,
        // and long presses clear it, but both are ignored on a return so the amounts shown there
        // stay fixed.
        keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String inputValue) {
                if (inputType == KeyBoardInputType.TYPE_OK) {
                    initDiscountButtons();
                } else {
                    if (!isReturnGoods) {
                        inputHelper.inputKey(inputType, inputValue, 2);
                    }
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String inputValue) {
                if (!isReturnGoods) {
                    inputHelper.clearFocusedText(inputType);
                }
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboard.setOkText(resources.getString(R.string.cashier_text_settle_btn));
    }


    @Override
    protected void onSettleAmountChanged() {
        super.onSettleAmountChanged();
        // The collect field mirrors the amount due. The balance label shows the member's cached
        // balance minus that amount, for example 100 minus 30.5 gives 69.50. Nothing here stops
        // the result from going negative.
        collectAmountEdit.setText(FormatUtils.formatAmount(shouldReceiveAmount));
        changeAmountView.setText(FormatUtils.formatAmount(MoneyCalculator.subtract(MemberCache.getInstance().getBalance(), shouldReceiveAmount)));
    }


    protected void initDiscountButtons() {
        // Without settle permission the method returns and nothing is sent.
        if (!checkSettlePermission()) return;

        startSettle();
    }

    @Override
    protected void onSettle() {
        if (!isReturnGoods) {
            // For a sale, the number plate is resolved asynchronously. Its number goes into the
            // param only when resolving is enabled and returns a non-empty value.
            resolveNumberPlate(new IGenerateResult() {
                @Override
                public void onResult(boolean enable, String deskNumber) {
                    CashierSettleMakeOrderParam param = buildMakeOrderParam();
                    if (enable && !TextUtils.isEmpty(deskNumber)) {
                        param.setNumber(deskNumber);
                    }
                    Logger.d("储值支付 参数 ### " + param.toString());
                    presenter.offlineStoredValuePayMakeOrder(param);
                }
            });
        } else {
            ReturnGoodsSettleMakeOrderParam param = buildReturnGoodsParam();
            // Refund type 1 with an original-route refund is set only when settleModel exists and
            // is not a takeout order, with a null takeout flag counted as not takeout. Otherwise
            // the param keeps its defaults.
            if (settleModel != null &&
                    (settleModel.getTakeOutOrder() == null || !settleModel.getTakeOutOrder())) {
                param.setRefundType(1);
                param.setIsOriginalRefund(true);
            }
            Logger.d("退货现金结算 参数 ### " + param.toString());
            presenter.offlineCashPayRetrunGoodsMakeOrder(param);
        }
    }

    @Override
    protected void onOrderModelReady(CashierSettleOrderModel orderModel) {
        // Resets the settle state before the dialog is shown. Dismissing the dialog calls
        // onSettleSuccessDismiss.
        super.onSettleReset();
        StoredValuePaySuccessDialog dialog = new StoredValuePaySuccessDialog(activity, orderModel);
        dialog.show();
        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object object) {
                onSettleSuccessDismiss();
            }
        });

        // Returns show the amount before discount and the discount. Sales show points from
        // settleOrderModel rather than from the orderModel argument.
        if (isReturnGoods) {
            dialog.updateAmounts(beforeDiscountTotal, preferentialAmount);
        } else {
            dialog.updatePoint(settleOrderModel.getPoint());
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public void offlineStoredValuePayMakeOrderSuccess(CashierSettleOrderModel model) {
        hideLoading();
        // A null model counts as failure, so a toast is shown and nothing else happens.
        if (model == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单储值支付结算失败");
        } else {
            // Stored before finishSettle, because onOrderModelReady reads it.
            this.settleOrderModel = model;
            Logger.d("订单处置支付结算成功 ### CashierSettleOrderModel = " + model.toString());
            finishSettle(model);
        }
    }

    private void finishSettle(CashierSettleOrderModel model) {
        // 更新会员积分
        // 添加的增量积分 = 获取增量积分+当前积分  减去 抵扣的积分  = 当前积分
        MemberCache.getInstance().setPointGet(String.valueOf(model.getPoint()));
        // The earned points plus the current points are truncated to long, then the deducted
        // points are subtracted. For example, 10 + 200 − 50 gives 160 surplus.
        long increPoint = (long) ((long) (model.getPoint() + MemberCache.getInstance().getPoint()) - MemberCache.getInstance().getDeductionPointValue());
        MemberCache.getInstance().setSurplusPoint(String.valueOf(increPoint));

        // The cached balance is reduced locally with two decimals, for example "100" − "30.5"
        // gives "69.50", so the next screen shows the new balance.
        String balance = MoneyCalculator.subtractWithScale(String.valueOf(MemberCache.getInstance().getBalance()),
                String.valueOf(model.getPaidAmount()), 2);
        MemberCache.getInstance().setBalance(SafeUtil.toDouble(balance));

        // A discount greater than zero switches to the announcement that includes both the paid
        // amount and the discount.
        if (SafeUtil.toDouble(preferentialAmount) > 0) {
            VoicePlayer.getInstance().speakDiscountPaid(true, String.valueOf(FormatUtils.formatAmount(model.getPaidAmount())), String.valueOf(FormatUtils.formatAmount(preferentialAmount)));
        } else {
            VoicePlayer.getInstance().speakPaid(String.valueOf(FormatUtils.formatAmount(model.getPaidAmount())));
        }

        // The dialog is shown before the ticket is printed and the event is posted.
        onOrderModelReady(model);
        printSettleTicket(false, model);
        postSettleEvent();
    }

    @Override
    public void offlineStoredValuePayMakeOrderFail(int code, String msg) {
        hideLoading();
        showSettleError(code, msg);
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderSuccess(CashierSettleOrderModel model) {
        hideLoading();
        if (model == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("退货订单现金结算失败");
        } else {
            Logger.d("退货订单现金结算成功 ### CashierSettleOrderModel = " + model.toString());


            // The refund announcement uses settleOrderAmount, not the model's amount. This path
            // leaves the member cache untouched.
            VoicePlayer.getInstance().speakRefund(FormatUtils.formatAmount(settleOrderAmount));

            onOrderModelReady(model);
            printWithExtraData(true, model);
            postSettleEvent();
        }
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderFail(int code, String msg) {
        hideLoading();
        // Unlike the sale failure path, only the message is toasted and the code is ignored.
        ToastCommom.ToastShow(context, msg);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_cashier_settle_pay;
    }
}
