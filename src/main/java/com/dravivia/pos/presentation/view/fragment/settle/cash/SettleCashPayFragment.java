/*
 * Handles cash settlement at the cashier desk for both sales and return-goods refunds, switching
 * behaviour on the inherited isReturnGoods flag. On lazy init it sets up the amount inputs, the
 * on-screen keyboard and two presenters. In sale mode every edit of the received amount recomputes
 * the change; in return mode the amounts are shown negated and the inputs are locked. The keyboard
 * OK key runs confirmSettle, and the overridden onSettle builds order or return parameters and
 * hands them to the matching presenter. Its success callbacks play voice prompts, show the result
 * dialog, print a ticket and post a settle event.
 */
package com.dravivia.pos.presentation.view.fragment.settle.cash;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.EditTextModel;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.SettleCashDialog;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;

import java.math.BigDecimal;

/*
 *    收银区 现金收款/退款
 */
public class SettleCashPayFragment extends BaseSettleFragment implements CashierDeskPreseter.OfflineCashPayMakeOrderView, CashierDeskPreseter.OfflineCashPayRetrunGoodsMakeOrderView {

    /**
     * Separate presenters for sale orders and return orders, both built on the same repository
     * with this fragment as the view, so results arrive on the matching view interface method.
     */
    private CashierDeskPreseter           makeOrderPresenter;
    private CashierDeskPreseter           returnGoodsPresenter;
    /**
     * 找零
     */
    private TextView                      changeAmountView;     //找零
    private BaseKeyboard                  keyBoardListener;     // 键盘输入
    private KeyBoardInputHelper           inputHelper;


    /**
     * Factory that takes no arguments; mode and amounts come from inherited state.
     */
    public static SettleCashPayFragment initRmbButtons(){
        SettleCashPayFragment fragment = new SettleCashPayFragment();
        return fragment;
    }

    @Override
    public int getLayoutId(){
        return R.layout.fragment_cashier_settle_pay;
    }

    @Override
    protected void initViews(){
        // Marks this screen as the cash pay type for the inherited settlement logic.
        payType = SettlePayType.TYPE_CASH;
        collectAmountEdit = (EditText) findRootChildView(R.id.et_collection_amount);
        changeAmountView = (TextView) findRootChildView(R.id.tv_zhaoling_amount);

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState){
        // Inputs are prepared before the keyboard is wired to them, and presenters are created
        // before any settle can run.
        super.onLazyInitView(savedInstanceState);
        checkStockTaking();
        initKeyBoard();

        runRestaurantFlow();

        // Return mode displays the negation of each amount, so a settleOrderAmount of -25.00 shows
        // as 25.00, and change is fixed at 0.00.
        if (isReturnGoods) {
            collectAmountEdit.setText(FormatUtils.formatAmount(-settleOrderAmount));
            discountAfterAmountView.setText(FormatUtils.formatAmount(-settleOrderAmount));
            originalReceivableView.setText(FormatUtils.formatAmount(-beforeDiscountTotal));
            changeAmountView.setText(FormatUtils.formatAmount(0.0));

            // A null KeyListener stops key input into these fields; the custom keyboard also
            // ignores non-OK keys in this mode.
            collectAmountEdit.setKeyListener(null);
            reduceAmountEdit.setKeyListener(null);
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event){

    }

    /**
     * 初始化 presenter
     */
    private void runRestaurantFlow(){
        //初始化model相关
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        makeOrderPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
        returnGoodsPresenter = new CashierDeskPresenter(cashierDeskRepository, this);
    }

    /**
     * 初始化界面与实收金额输入
     */
    private void checkStockTaking(){
        initViews12();
        initSettleHelper(findRootChildView(R.id.ll_moling_view));

        /*******实收部分ui显示与交互********/
        markViewReady();
        // The settle helper is disabled whenever this is a return.
        settleHelper.setDisabled(isReturnGoods);


        updateSettleHelper();

        // In sale mode the trimmed text is parsed with empty treated as "0", stored as
        // actualReceivedAmount and the change recomputed; return mode ignores edits.
        collectAmountEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable){
                if (!isReturnGoods) {
                    String s = collectAmountEdit.getText().toString().trim();

                    BigDecimal b = new BigDecimal(TextUtils.isEmpty(s) ? "0" : s);

                    actualReceivedAmount = b.doubleValue();
                    refreshChangeAmount();
                }
            }
        });

        // The watcher is registered first so that this default text also sets actualReceivedAmount
        // and the initial change from the order amount.
        collectAmountEdit.setText(FormatUtils.formatAmount(settleOrderAmount)); // 设定默认金额

        if (collectAmountEdit != null) {
            collectAmountEdit.requestFocus();
        }

        collectAmountLayout.setBackground(resources.getDrawable(R.drawable.shape_stroke_3377ff_solid_ege8eb_corner_bg_4));
    }

    /**
     * 初始化键盘输入
     */
    private void initKeyBoard(){
        // The system soft keyboard is suppressed on all three inputs because input comes from the
        // on-screen BaseKeyboard.
        EditTextHelper.disableSoftKeyboard(activity, collectAmountEdit);
        EditTextHelper.disableSoftKeyboard(activity, reduceAmountEdit);
        EditTextHelper.disableSoftKeyboard(activity, discountEdit);

        EditTextHelper.setDecimalLimit(context, collectAmountEdit, 6, 2);
        EditTextHelper.setDecimalLimit(context, reduceAmountEdit, 6, 2);
        EditTextHelper.setIntegerLimit(context, discountEdit, 3);

        EditTextModel editTextModel = new EditTextModel();
        editTextModel.setName("et_receive_money");
        editTextModel.setFirstInput(true);
        collectAmountEdit.setTag(editTextModel);

        // 处理键盘输入
        inputHelper = new KeyBoardInputHelper(activity);

        // OK always settles, in either mode; other keys and long-press clearing reach inputHelper
        // only in sale mode.
        keyBoardListener = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType inputType, String inputString){
                if (inputType == KeyBoardInputType.TYPE_OK) {
                    confirmSettle();
                } else {
                    if (!isReturnGoods) {
                        inputHelper.inputKey(inputType, inputString, 2);
                    }
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType inputType, String inputString){
                if (!isReturnGoods) {
                    inputHelper.clearFocusedText(inputType);
                }
            }
        };
        keyBoardListener.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyBoardListener.setOkText(resources.getString(R.string.cashier_text_settle_btn));
    }

    /**
     * Whenever the inherited settle amount changes, change is recomputed against the new
     * receivable.
     */
    @Override
    protected void onSettleAmountChanged(){
        super.onSettleAmountChanged();
        refreshChangeAmount();
    }

    private void refreshChangeAmount(){
        // For example, 100 received against 87.5 receivable gives 12.5. If 80 is received,
        // zhaolingAmount stays -7.5 while the view shows 0.00.
        zhaolingAmount = MoneyCalculator.subtract(actualReceivedAmount, shouldReceiveAmount); // 找零 = 实收 - 应收
        changeAmountView.setText(FormatUtils.formatAmount(zhaolingAmount < 0 ? 0 : zhaolingAmount));

        refreshAndPush();
    }

    /**
     * 结算
     */
    protected void confirmSettle(){
        // A failed permission check ends here with no settlement.
        if (!checkSettlePermission()) { //权限检查
            return;
        }

        startSettle(); // 开始结算
    }

    @Override
    protected void onSettle(){
        // The sale path waits for the number plate callback and builds the parameters inside it.
        // The number is attached only on success with a non-empty value; otherwise the order goes
        // without it.
        if (!isReturnGoods) {
            resolveNumberPlate(new IGenerateResult(){
                @Override
                public void onResult(boolean isSuccess, String number){ //生成号牌回调

                    // 生成下单参数
                    CashierSettleMakeOrderParam param = buildMakeOrderParam();

                    if (isSuccess && !TextUtils.isEmpty(number))
                        param.setNumber(number);

                    Logger.d("收银现金结算 参数 ### " + param.toString());
                    //资金流现金结算
                    makeOrderPresenter.offlineCashPayMakeOrder(param);
                }


            });
        } else {
            ReturnGoodsSettleMakeOrderParam param = buildReturnGoodsParam(); //构建退货下单参数

            // Refund type 2 with no original-route refund is set only when settleModel exists and
            // takeOutOrder is null or false; otherwise the parameters keep what
            // buildReturnGoodsParam set.
            if (settleModel != null && (settleModel.getTakeOutOrder() == null || !settleModel.getTakeOutOrder())) { // 非外卖订单：现金退款，不原路退回
                param.setRefundType(2);
                param.setIsOriginalRefund(false);
            }

            Logger.d("退货现金结算 参数 ### " + param.toString());

            //退货资金流现金结算
            returnGoodsPresenter.offlineCashPayRetrunGoodsMakeOrder(param);
        }
    }

    /**
     * Points are updated only for a logged-in member outside member recharge. For example, 10
     * earned plus 200 cached gives 210, and with 50 deducted the surplus becomes 160.
     */
    private void handleSettleSuccess(CashierSettleOrderModel model){
        if (!isMemberRecharge && MemberCache.getInstance().isLogin()) {
            MemberCache.getInstance().setPointGet(String.valueOf(model.getPoint())); //获取积分
            long totalPoint = (long) (model.getPoint() + MemberCache.getInstance().getPoint());
            MemberCache.getInstance().setSurplusPoint(String.valueOf(
                    (long) (totalPoint - MemberCache.getInstance().getDeductionPointValue()))); //余额积分
        }

        // The discount prompt announces the receivable and the discount when there is one;
        // otherwise the plain collection prompt announces settleOrderAmount.
        if (preferentialAmount > 0) {
            VoicePlayer.getInstance()
                       .playDiscountCollection(
                           MemberCache.getInstance().isLogin(),
                           String.valueOf(FormatUtils.formatAmount(shouldReceiveAmount)),
                           String.valueOf(FormatUtils.formatAmount(preferentialAmount))
                       );
        } else {
            VoicePlayer.getInstance().playCollection(String.valueOf(FormatUtils.formatAmount(settleOrderAmount)));
        }

        // The unclamped change, which can be negative, is copied onto the model before the dialog
        // is built from it.
        model.setZhaolingAmount(zhaolingAmount);

        onOrderModelReady(model); //推送到弹框

        printSettleTicket(true, model);

        postSettleEvent();
    }

    /**
     * 显示结算结果弹窗
     */
    @Override
    protected void onOrderModelReady(CashierSettleOrderModel model){
        // Settle state is reset before the result dialog is shown; closing the dialog triggers
        // onSettleSuccessDismiss.
        super.onSettleReset();

        SettleCashDialog dialog = new SettleCashDialog(activity, model, isReturnGoods);
        dialog.show();
        dialog.setOnResultCallback(new BaseDialog.OnResultCallback2(){
            @Override
            public void onResult(Object o){
                onSettleSuccessDismiss(); // 结算弹窗 消失
            }
        });

        // The sale dialog receives the received amount; the return dialog receives the original
        // total and the discount.
        if (!isReturnGoods) {
            dialog.setReceivedAmount(actualReceivedAmount);
        } else {
            dialog.updateAmounts(
                beforeDiscountTotal,
                preferentialAmount
            );
        }
    }

    @Override
    public void offlineCashPayMakeOrderSuccess(CashierSettleOrderModel cashierSettleOrderModel){
        hideLoading();
        // A null model counts as failure: a toast is shown, with no voice prompt, dialog or print.
        if (null == cashierSettleOrderModel) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("订单现金结算失败");
            return;
        }

        Logger.d("订单现金结算成功 ### CashierSettleOrderModel = " + cashierSettleOrderModel.toString());

        handleSettleSuccess(cashierSettleOrderModel);
    }

    @Override
    public void offlineCashPayMakeOrderFail(int code, String msg){
        hideLoading();
        showSettleError(code, msg);
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderSuccess(CashierSettleOrderModel cashierSettleOrderModel){
        hideLoading();
        if (null == cashierSettleOrderModel) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_fail));
            Logger.d("退货订单现金结算失败");
            return;
        }

        Logger.d("退货订单现金结算成功 ### CashierSettleOrderModel = " + cashierSettleOrderModel.toString());

        // Returns skip member points and print through printWithExtraData instead of
        // printSettleTicket.
        VoicePlayer.getInstance().playRefund(FormatUtils.formatAmount(settleOrderAmount));

        onOrderModelReady(cashierSettleOrderModel);

        printWithExtraData(true, cashierSettleOrderModel);

        postSettleEvent();
    }

    @Override
    public void offlineCashPayRetrunGoodsMakeOrderFail(int code, String msg){
        hideLoading();
        // Return failures show the raw message, while sale failures go through showSettleError
        // with the code.
        ToastCommom.ToastShow(context, msg);
    }

    @Override
    public void onSupportVisible(){
        super.onSupportVisible();
        // Focus returns to the received amount each time the screen becomes visible, so keyboard
        // input lands there.
        if (collectAmountEdit != null) {
            collectAmountEdit.requestFocus();
        }
    }

}
