/*
 * Dialog that spends a member's times card on the card's linked commodity and hands the order to
 * the settlement screen. After bindData stores the member and card and fills the labels, it asks
 * the presenter for the linked commodity, and the commodity field stays null until
 * queryCommodityByIdSuccess stores the result. The custom keyboard's OK key passes the entered
 * count to consumeTimes, which runs its checks and then calls goToSettle to build a zero-priced
 * SettleModel and start CashierSettlementActivity. When a TimesCardConsumeEvent with id 1 arrives,
 * as posted by postConsumeEvent, the dialog deducts the count locally, reports "refresh" to its
 * result callback and dismisses.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.SettleExtraDataModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TimesCardModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.TimesCardConsumeEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.common.TimesCardManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TimesCardConsumeDialog extends BaseDialog implements CashierDeskPreseter.QueryCommodityByIdView {

    private static final String TAG = "TimesCardConsumeDialog";

    private TextView cardNameView;
    private TextView commodityView;
    private TextView availableTimesView;
    private EditText timesInput;
    private BaseKeyboard keyboard;
    private KeyBoardInputHelper inputHelper;

    /**
     * Built in init with this dialog as the view, so query results come back to the two
     * queryCommodityById callbacks below.
     */
    private CashierDeskPreseter presenter;
    private MemberInfoModel memberInfo;
    private TimesCardModel timesCard;
    /**
     * Stays null until the commodity query succeeds, and consumeTimes refuses to settle while it
     * is null.
     */
    private CashierCommodityModel commodity;

    public TimesCardConsumeDialog(Context context) {
        super(context);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        if (event == null) {
            return;
        }
        if (!(event instanceof TimesCardConsumeEvent)) {
            return;
        }

        // Id 1 is the only id postConsumeEvent sends, and other ids are ignored.
        if (event.getEventId() == 1) {
            Logger.t(TAG).d("onEventMainThread ---> 次卡消费成功...");

            // The local count is deducted only when TimesCardManager holds a copy of this card,
            // which keeps the list dialog's merged counts current.
            TimesCardModel localCard = TimesCardManager.getInstance().getCardById(timesCard.getId());
            if (localCard != null) {
                // The count is read again from the input field at event time, so it is whatever
                // the field holds when the event arrives.
                int consumeTimes = SafeUtil.toInt(timesInput.getText().toString().trim());

                // 实时更新当前次卡可用次数
                TimesCardCommon.consumeTimes(localCard.getId(), consumeTimes);
            }

            if (resultCallback != null) {
                resultCallback.onResult("refresh");
            }

            dismiss();
        }
    }

    /**
     * Static, so code outside this dialog can post the success event without holding an instance.
     */
    public static void postConsumeEvent() {
        EventBus.getDefault().post(new TimesCardConsumeEvent(1));
    }

    @Override
    protected void init() {
        bindCloseView(R.id.rl_dialog_close);

        CashierDeskRepository repository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        presenter = new CashierDeskPresenter(repository, this);

        cardNameView = (TextView) findViewById(R.id.tv_times_card_name);
        commodityView = (TextView) findViewById(R.id.tv_times_card_commodity);
        availableTimesView = (TextView) findViewById(R.id.tv_times_card_available_times);
        timesInput = (EditText) findViewById(R.id.et_consume_times);
        // Focus starts on the count field so the keyboard's key input goes there.
        timesInput.requestFocus();

        initInputListeners();
    }

    private void initInputListeners() {
        EditTextHelper.registerEditText(this, timesInput);

        EditTextHelper.setInputLimit(context, timesInput, 6, 0);

        inputHelper = new KeyBoardInputHelper(this);

        // OK key presses run the check and consume path, other keys edit the focused text through
        // inputHelper, and a long press clears it.
        keyboard = new BaseKeyboard(TimesCardConsumeDialog.this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String inputText) {
                if(type == KeyBoardInputType.TYPE_OK) {
                    int times = SafeUtil.toInt(timesInput.getText().toString().trim());
                    // A second guard alongside the text watcher, so a count of 0 shows a toast
                    // instead of reaching consumeTimes.
                    if (times == 0) {
                        ToastCommom.ToastShow(TimesCardConsumeDialog.this.context, resources.getString(R.string.cashier_text_member_tip_times_card_31));
                        return;
                    }
                    consumeTimes(times);
                } else {
                    inputHelper.inputKey(type, inputText, 0);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String inputText) {
                inputHelper.clearFocusedText(type);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF"));
        // With the dot and double-zero keys off, the on-screen keyboard can only type digits, and
        // OK starts disabled until the watcher below sees a positive count.
        keyboard.setDotEnabled(false);
        keyboard.setZeroZeroEnabled(false);
        keyboard.setOkEnabled(false);

        timesInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // OK is enabled only while the parsed count is above zero, so typing "3" enables
                // it and a count of 0 disables it again.
                int times = SafeUtil.toInt(s.toString().trim());
                // 当前消费次数非法时，确定键不可用
                if (times > 0) {
                    keyboard.setOkEnabled(true);
                } else {
                    keyboard.setOkEnabled(false);
                }
            }
        });
    }

    /**
     * Writes to the views that init looks up, so it needs init to have run first, and the list
     * dialog calls show() before this method. The query is started last, so the commodity arrives
     * asynchronously after the labels are set.
     */
    public void bindData(MemberInfoModel memberInfo, TimesCardModel timesCard) {
        this.memberInfo = memberInfo;
        this.timesCard = timesCard;

        cardNameView.setText(this.timesCard.getName());
        commodityView.setText(this.timesCard.getRelationCommodityName());

        // When the card's limit flag is on, a fixed string replaces the numeric available count,
        // and consumeTimes then skips the count check as well.
        if (TimesCardCommon.isLimitFlagOn(timesCard)) {
            availableTimesView.setText(resources.getString(R.string.cashier_text_member_tip_times_card_38));
        } else {
            String availableTimes = String.valueOf(this.timesCard.getAvailabelTimes());
            availableTimesView.setText(resources.getString(R.string.cashier_text_member_tip_times_card_34, availableTimes));
        }

        loadCommodity();
    }

    private void loadCommodity() {
        if (timesCard == null) {
            return;
        }
        // The loading indicator is hidden again in both the success and the failure callback.
        showLoading();
        presenter.queryCommodityById(timesCard.getRelationCommodityId());
    }

    @Override
    public void queryCommodityByIdSuccess(CashierCommodityModel result) {
        hideLoading();
        Logger.t(TAG).d("次卡消费... 查询商品成功... result = " + result);
        commodity = result;
    }

    @Override
    public void queryCommodityByIdFail(int status, String errMsg) {
        hideLoading();
        Logger.t(TAG).d("次卡消费... 查询商品失败... errMsg = " + errMsg);
        ToastCommom.ToastShow(context, errMsg);
    }

    // 校验消费次数并跳转到结算页面
    private void consumeTimes(int consumeTimes) {
        Logger.t(TAG).d("次卡消费次数... consumeTimes = " + consumeTimes);

        // The commodity can still be null here if the query has not returned yet or has failed.
        if (commodity == null) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_tip_times_card_24));
            Logger.t(TAG).d("次卡消费关联商品获取失败...");
            return;
        }

        // 消费次数大于当前次卡的可用次数
        if (consumeTimes > timesCard.getAvailabelTimes() && !TimesCardCommon.isLimitFlagOn(timesCard)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_tip_times_card_36));
            Logger.t(TAG).d("次卡消费次数大于当前次卡可用次数...");
            return;
        }

        // The remaining rules are left to TimesCardCommon.canConsume, and any message it produces
        // is shown as a toast through showConsumeMessage.
        boolean canConsume = TimesCardCommon.canConsume(timesCard, consumeTimes, message -> showConsumeMessage(message));

        if (!canConsume) {
            return;
        }

        goToSettle(commodity, consumeTimes);
    }

    private void showConsumeMessage(String message) {
        Logger.t(TAG).d("次卡消费... message = " + message);
        // Empty messages are only logged, so no blank toast appears.
        if (!TextUtils.isEmpty(message)) {
            ToastCommom.ToastShow(context, message);
        }
    }

    // 跳转到结算页面
    protected void goToSettle(CashierCommodityModel commodity, int consumeTimes) {

        List<CashierCommodityModel> orderDetails = new ArrayList<>();
        // This changes the dialog's own commodity field in place, so every OK press overwrites the
        // quantity, price and discount on the same object.
        commodity.setCommodityNumber(consumeTimes);
        commodity.setCommoditySalesPrice(0.0);
        // This is original price × quantity, rounded to 2 places. Since the sales price was just
        // set to 0, the whole original amount is the discount. For example, 25.00 × 3 = 75.00.
        double discount = MoneyCalculator.multiplyWithScale(commodity.getCommodityOrignalSalesPrice(), commodity.getCommodityNumber(), 2);
        commodity.setDisscountAmount(discount);

        // The card id goes on the line item so the settlement can tell which times card the line
        // draws on.
        commodity.setTimesCardId(timesCard.getId());

        orderDetails.add(commodity);

        // 订单结算原价总和
        double beforeDiscountToatalAmount = 0;
        // The list has one item, so the total is the original price times the count without the
        // 2-place rounding used for the discount. For example, 12.50 × 2 gives 25.00.
        for (CashierCommodityModel model : orderDetails) {
            double price = MoneyCalculator.multiply(model.getCommodityOrignalSalesPrice(), model.getCommodityNumber());
            beforeDiscountToatalAmount = MoneyCalculator.add(beforeDiscountToatalAmount, price);
        }

        CashierSettleDataModel cashierSettleDataModel = new CashierSettleDataModel();
        cashierSettleDataModel.setMemberLogin(MemberCache.getInstance().isLogin());
        // 应收小计（原价总和）
        cashierSettleDataModel.setBeforeDiscountToatalAmount(beforeDiscountToatalAmount);
        // 优惠后小计（销售价总和）
        cashierSettleDataModel.setAfterDiscountToatalAmount(0.0);
        // 订单实收款
        cashierSettleDataModel.setSettleOrderAmount(0.0);
        // 商品优惠总计（原价总和-销售价总和）
        cashierSettleDataModel.setDiscountAmount(beforeDiscountToatalAmount);

        cashierSettleDataModel.setMemberInfoModel(memberInfo);

        Intent intent = new Intent(context, CashierSettlementActivity.class);
        SettleModel settleModel = new SettleModel();
        settleModel.setCashierSettleDataModel(cashierSettleDataModel);
        // 结算商品明细列表
        settleModel.setOrderDetails(orderDetails);
        // 订单类型-次卡消费
        settleModel.setOrderType(OrderType.TYPE_TIMES_CARD_CONSUME);
        //附加信息 订单来源
        SettleExtraDataModel extraDataModel = new SettleExtraDataModel();
        extraDataModel.setOrderSourceType(1);
        settleModel.setExtraData(extraDataModel);
        // SettleModel travels as an object extra, so it must be Serializable or Parcelable, and
        // the activity reads it under this same key.
        intent.putExtra("SETTLE_DATA", settleModel);
        context.startActivity(intent);

        Logger.t(TAG).d("次卡消费跳转结算页面... 订单结算信息 ### SettleModel = " + settleModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_times_card_consume;
    }
}
