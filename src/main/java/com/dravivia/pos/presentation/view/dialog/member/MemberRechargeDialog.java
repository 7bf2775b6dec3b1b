/*
 * Collects a recharge amount and a bonus amount for one member on an on-screen keypad, checks
 * them, and opens CashierSettlementActivity with a one-item member-recharge order. When payment
 * completes, an EventBus MemberRegisterDialogEvent with id 1 carrying the pay type arrives on the
 * main thread. That event drives onRechargeSuccess, which closes the dialog, reports a
 * MemberRechargeResult to the callback and prints a recharge receipt. setMemberInfo must be called
 * before the OK key is pressed, because settlement, the result and the receipt all read
 * memberInfo. The submitted amounts wait in fields between submission and the completion event.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.member.MemberRechargeResult;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.MemberRegisterDialogEvent;
import com.dravivia.pos.main.helper.cashier.CashDenominationHelper;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettleTicketPrinter;
import com.dravivia.printer.universal.ticket.param.MemberRechargeTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员充值对话框
 */
public class MemberRechargeDialog extends BaseEventDialog {
    private EditText rechargeAmountInput;
    private EditText giveAmountInput;

    private KeyBoardInputHelper editTextHelper;
    private BaseKeyboard keyboardHelper;

    private MemberInfoModel memberInfo;
    /**
     * Trimmed text from the last accepted submission. It is kept because the completion event
     * carries only the pay type, so the result and the receipt reuse these strings.
     */
    private String rechargeAmount;
    private String giveAmount;
    /**
     * Pay type code taken from the completion event. getPayTypeName names codes 1, 2 and 4, and
     * code 1 also sets two of the print flags.
     */
    private int payType;
    private CashDenominationHelper quickAmountSelector;
    private long timestamp;

    public MemberRechargeDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_recharge;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);
        bindBackButton(R.id.rl_back_btn);

        rechargeAmountInput = (EditText) findViewById(R.id.et_recharge_amount);
        giveAmountInput = (EditText) findViewById(R.id.et_give_amount);

        // initKeyboard must run first: it creates editTextHelper, which the quick-amount callback
        // reads, and keyboardHelper, which enableKeyboard uses.
        initKeyboard();
        initQuickAmounts();

        enableKeyboard();
    }

    public void setMemberInfo(MemberInfoModel info) {
        this.memberInfo = info;
    }

    /**
     * 通知充值对话框支付完成，携带支付方式
     */
    public static void postMemberRegisterEvent(int payType) {
        // Id 1 with an Integer payload is the only combination onEventMainThread treats as payment
        // completion. Boxing the int lets the receiver's instanceof Integer check pass.
        EventBus.getDefault().post(new MemberRegisterDialogEvent(1, Integer.valueOf(payType)));
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // The base dialog sees every event first. This class then reacts only to a
        // MemberRegisterDialogEvent with id 1 and ignores all others.
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }

        if (event instanceof MemberRegisterDialogEvent) {
            if (event.getEventId() == 1) {
                if (event.getData() != null && event.getData() instanceof Integer) {
                    payType = (int) event.getData();
                    // No response object exists on this path. onRechargeSuccess does not read its
                    // argument, so null is passed.
                    BaseModel model = null;
                    onRechargeSuccess(model);
                }
            }
        }
    }

    private void enableKeyboard() {
        keyboardHelper.setOkEnabled(true);
    }

    private void initQuickAmounts() {
        View hiddenCashRoot = findViewById(R.id.ll_select_recharge_amount);

        quickAmountSelector = new CashDenominationHelper(hiddenCashRoot) {
            @Override
            protected void onDenominationSelected(int value) {
                // A tapped quick amount replaces the text of whichever input has focus, as a whole
                // number. Nothing happens if neither input has focus.
                EditText focused = editTextHelper.getFocusedEditText();
                if (focused != null) {
                    focused.setText(String.valueOf(value));
                    // The cursor is moved to the end so that later keypad digits append after the
                    // chosen amount.
                    EditTextHelper.moveCursorToEnd(focused);
                }
            }
        };
    }

    private void initKeyboard() {
        EditTextHelper.setDecimalFilter(context, rechargeAmountInput, 6, 2);
        EditTextHelper.setDecimalFilter(context, giveAmountInput, 6, 2);
        EditTextHelper.registerInput(this, rechargeAmountInput);
        EditTextHelper.registerInput(this, giveAmountInput);

        editTextHelper = new KeyBoardInputHelper(this);

        keyboardHelper = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String value) {
                // The OK key reads both fields and submits them. Every other key is handed to
                // editTextHelper, which edits the focused field.
                if (type == KeyBoardInputType.TYPE_OK) {
                    String rechargeAmount = rechargeAmountInput.getText().toString().trim();
                    String giveAmount = giveAmountInput.getText().toString().trim();
                    Logger.d("充值金额 recharge = " + rechargeAmount);
                    Logger.d("赠送金额 give = " + giveAmount);

                    submitRecharge(rechargeAmount, giveAmount);
                } else {
                    editTextHelper.inputKey(type, value, 2);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String value) {
                // A long press on a key clears the text of the focused field.
                editTextHelper.clearFocusedText(type);
            }
        };
        keyboardHelper.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        keyboardHelper.setOkText(resources.getString(R.string.cashier_text_bt_member_recharge));

    }

    /**
     * 提交充值
     */
    private void submitRecharge(String rechargeAmount, String giveAmount) {
        // The recharge amount is checked in two steps: an empty field first, then a value that
        // parses to zero or less, such as "0.00".
        if (TextUtils.isEmpty(rechargeAmount)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_bt_member_recharge_amount_is_null));
            return;
        }
        if (SafeUtil.toDouble(rechargeAmount) <= 0) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_bt_member_recharge_amount_is_zero));
            return;
        }

        // Only a negative bonus is rejected, so a zero bonus passes.
        if (SafeUtil.toDouble(giveAmount) < 0) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_recharge_geive_amount_error));
            return;
        }

        // The strings are saved before settlement starts, since the success handling happens later
        // on a separate event.
        this.rechargeAmount = rechargeAmount;
        this.giveAmount = giveAmount;
        double rechargeAmountD = SafeUtil.toDouble(rechargeAmount);
        double giveAmountD = SafeUtil.toDouble(giveAmount);
        startSettlement(rechargeAmountD, giveAmountD);
    }

    /**
     * 会员充值响应成功
     */
    public void onRechargeSuccess(BaseModel response) {
        Logger.d("会员充值成功 ### rechargeAmount = " + rechargeAmount);
        hideProgress();
        // The dialog is dismissed before the callback runs. Receipt printing comes last, after the
        // callback.
        dismiss();
        ToastCommom.ToastShow(context, "充值成功");

        // The result sent to the callback combines the session's shop id, the member id and both
        // amounts parsed again from the saved strings.
        if (callback != null) {
            MemberRechargeResult result = new MemberRechargeResult();
            result.setShopId(SessionManager.getInstance().getShopId());
            result.setMemberId(memberInfo.getId());
            result.setRechargeAmount(SafeUtil.toDouble(rechargeAmount));
            result.setGiveAmount(SafeUtil.toDouble(giveAmount));

            callback.onResult(result);
        }

        //小票打印
        printRechargeTicket();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 打印会员充值小票
     */
    private void printRechargeTicket() {

        MemberRechargeTicketParam param = new MemberRechargeTicketParam();
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setSettleDate(TimeUtils.getNowString());
        param.setPayTpye(FormatUtils.formatPayType(getPayTypeName()));
        param.setMemberPhone(memberInfo.getPhone());
        param.setRechargeAmount(FormatUtils.formatAmount(rechargeAmount));
        param.setGiveAmount(FormatUtils.formatAmount(giveAmount));
        // The new balance on the receipt is the member's stored balance plus the recharge, then
        // plus the bonus. For example, a balance of 50 with a recharge of 100 and a bonus of 20
        // gives 170.
        double balance = MoneyCalculator.add(memberInfo.getBalance(), SafeUtil.toDouble(rechargeAmount));
        double curBalance = MoneyCalculator.add(balance, SafeUtil.toDouble(giveAmount));
        param.setStoredValueTatalAmount(FormatUtils.formatMoney(curBalance));

        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // The last three flags are: whether ticket printing is enabled; true only for pay type 1;
        // and true only for pay type 1 when ticket printing is disabled.
        SerialPrinterHandler.createDefault().dispatchPrint(TicketType.MEMBER_RECHARGE, param, null
                , SettleTicketPrinter.isTicketPrintEnabled()
                , payType == 1
                , payType == 1 && !SettleTicketPrinter.isTicketPrintEnabled());
    }

    /**
     * 获取支付方式的名称
     */
    private String getPayTypeName() {
        // Any code other than 1, 2 or 4 leaves the name empty.
        String payTypeName = "";
        switch (payType) {
            case 1: {
                payTypeName = "现金支付";
                break;
            }
            case 2: {
                payTypeName = "手机支付";
                break;
            }
            case 4: {
                payTypeName = "刷卡支付";
                break;
            }
            default:
                break;
        }
        return payTypeName;
    }

    /**
     * 开始交易结算
     */
    protected void startSettlement(double rechargeAmount, double giveAmount) {
        // Settlement receives a single commodity priced at the recharge amount. The
        // before-discount, after-discount and order totals all equal that amount, and the bonus
        // travels separately as the give amount, so the bonus is never charged. For example, a
        // recharge of 100 with a bonus of 20 bills 100.
        List<CashierCommodityModel> datasForView = new ArrayList<>();
        CashierCommodityModel model = createRechargeCommodity(memberInfo.getPhone(), rechargeAmount);
        datasForView.add(model);

        CashierSettleDataModel dataModel = new CashierSettleDataModel();
        dataModel.setMemberLogin(MemberCache.getInstance().isLogin());
        dataModel.setBeforeDiscountToatalAmount(rechargeAmount);
        dataModel.setAfterDiscountToatalAmount(rechargeAmount);
        dataModel.setSettleOrderAmount(rechargeAmount);
        dataModel.setMemberInfoModel(memberInfo);
        dataModel.setMemberRechrageGiveAmount(giveAmount);

        Intent intent = new Intent(context, CashierSettlementActivity.class);
        SettleModel pickedSettleModel = new SettleModel();
        pickedSettleModel.setCashierSettleDataModel(dataModel);
        pickedSettleModel.setOrderDetails(datasForView);
        // This order type marks the settlement as a member recharge rather than a sale.
        pickedSettleModel.setOrderType(OrderType.TYPE_MEMBER_RECHARGE);
        intent.putExtra("SETTLE_DATA", pickedSettleModel);
        context.startActivity(intent);

        Logger.d("订单结算信息 ### SettleModel = " + pickedSettleModel);
    }

    /**
     * 创建储值消费商品
     */
    private CashierCommodityModel createRechargeCommodity(String phone, double rechargeAmount) {
        // The current time in milliseconds serves as both the id and the barcode, so each recharge
        // item gets a fresh identifier.
        long commodityId = System.currentTimeMillis();
        CashierCommodityModel commodity = new CashierCommodityModel();
        commodity.setCommodityId(String.valueOf(commodityId));
        commodity.setBarCode(String.valueOf(commodityId));
        // The member's phone number is used as the item name, so it is what shows on the order
        // line.
        commodity.setCommodityName(phone);
        commodity.setCommodityOrignalSalesPrice(rechargeAmount);
        commodity.setCommoditySalesPrice(rechargeAmount);
        commodity.setCommodityType(1);
        commodity.setCommoditySpecifications("会员充值商品");

        commodity.setNoCode(true);
        commodity.setUseMemberFoldOrPriceStatus(1);
        commodity.setMemberFold(100.0);
        // With a quantity of 1, the line total stays equal to the single sales price.
        commodity.setCommodityNumber(1.0);
        return commodity;
    }

}
