/*
 * Abstract base for the cashier settlement screens. It reads the order's amounts from the hosting
 * CashierSettlementActivity and keeps the working figures in shared fields: order amount,
 * wipe-zero, reduction, discount, amount due and preferential amount. calculateAmounts recomputes
 * these whenever the reduce or discount edits or the wipe-zero panel change, and it pushes a
 * settlement broadcast each time. Subclasses supply the layout, the views, the pay type and
 * onSettle. startSettle runs a stock-taking check and then the restaurant helper before onSettle
 * is called. The views set by initViews12 must exist before markViewReady runs for any pay type
 * other than sign bill, because that path writes to them.
 */
package com.dravivia.pos.presentation.view.fragment.settle;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierSettleModel;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.data.repository.CashierDeskRepository;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsStockTakingStatusModel;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.MobilePayModel;
import com.dravivia.pos.domain.model.model.cashier.SettleExtraDataModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.TicketPrintExtraData;
import com.dravivia.pos.domain.model.param.cashier.CashierSettleMakeOrderParam;
import com.dravivia.pos.domain.model.param.cashier.MakeOrderDataParam;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodsStockTakingStatusParam;
import com.dravivia.pos.domain.model.param.cashier.QueryMemberInfoAfterSettleParam;
import com.dravivia.pos.domain.model.param.cashier.ReturnGoodsSettleMakeOrderParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.CashierCommodityBillEvent;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.HintPopupUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.presenter.impl.CashierDeskPresenter;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.IndustryMode;
import com.dravivia.pos.presentation.view.business.common.NumberPlateManager;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV2Dialog;
import com.dravivia.pos.presentation.view.dialog.member.MemberRechargeDialog;
import com.dravivia.pos.presentation.view.dialog.member.TimesCardConsumeDialog;
import com.dravivia.pos.presentation.view.dialog.member.TimesCardPurchaseDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.commodity.reduction.ReductionCheckCommodityService;
import com.dravivia.pos.presentation.view.fragment.order.OrderDetailQuery;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantMainFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.RestaurantTableFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.RestaurantSettleHelper;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettlePayType;
import com.dravivia.pos.presentation.view.fragment.settle.basic.SettleTicketPrinter;
import com.dravivia.pos.presentation.view.fragment.settle.basic.WipeZeroPanel;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for settlement fragments, parameterised by the event type delivered to onEventMainThread.
 * It is itself the click listener for the quick-amount and quick-discount buttons.
 */
public abstract class BaseSettleFragment<T extends BaseEvent> extends BaseMainFragment<T> implements View.OnClickListener {

    private static final String TAG = "BaseSettleFragment";

    /**
     * Set only in markViewReady, for both return order types. When true, the reduction, wipe-zero
     * and deduction values come from the settle data, and the edit watchers no longer recompute.
     */
    protected boolean isReturnGoods = false;
    /**
     * Set only in markViewReady for member recharge orders. postSettleEvent and the order param
     * read it.
     */
    protected boolean isMemberRecharge = false;
    /**
     * reduceAmount is the whole-order reduction. It comes from the reduce edit, from the discount
     * percent, or from the settle data for returns. memberRechargeGiveAmount is only passed on
     * into the order param.
     */
    private double reduceAmount, memberRechargeGiveAmount;

    /**
     * Read only on return orders, to show the member phone in the broadcast for a return by order.
     */
    private String refundMemberPhone;
    /**
     * Stored by buildSettleParam and read by dispatchPrint only when the pay type is sign bill.
     */
    private String signBillNo;
    /**
     * orderNo holds the original order number, used by return params and the post-settle return
     * event. bankName is not assigned in this class and is copied into the order param as it
     * stands.
     */
    protected String orderNo, bankName;

    /**
     * Dereferenced by postSettleEvent on member recharge orders, so it must be non-null for those.
     */
    private MemberInfoModel memberInfo;

    protected LinearLayout collectAmountLayout;
    private LinearLayout reduceAmountLayout, wholeOrderDiscountLayout;
    private TextView orderDiscountAmountView, preferentialAmountView;
    private View selectAmountLayout, selectDiscountLayout;
    protected TextView discountAfterAmountView, originalReceivableView;
    protected EditText collectAmountEdit, reduceAmountEdit, discountEdit, hideEdit;
    private RelativeLayout rmb10Layout, rmb20Layout, rmb50Layout, rmb100Layout;
    private RelativeLayout discountValue01Layout, discountValue02Layout, discountValue03Layout, discountValue04Layout;
    /**
     * Created by initSettleHelper. Every use is null-checked, so subclasses without a wipe-zero
     * panel still work.
     */
    protected WipeZeroPanel settleHelper;
    /**
     * Read in postSettleEvent to decide whether a times-card consume order posts its own event.
     */
    private SettleExtraDataModel extraData;

    /**结算外挂传递数据的实体*/
    protected SettleModel settleModel;
    protected IndustryMode industryMode;

    /**
     * Chosen by the subclass. It decides the permission checks, the field backgrounds, whether the
     * amount text views are written at all (sign bill skips them) and the numeric pay type code.
     */
    protected SettlePayType payType;
    protected double beforeDiscountTotal;
    /**
     * shouldReceiveAmount always equals settleOrderAmount minus molingAmount minus reduceAmount
     * once calculateAmounts has run. This class never assigns actualReceivedAmount or
     * zhaolingAmount; it reads them for the checks, the param and the broadcast.
     */
    protected double shouldReceiveAmount, preferentialAmount, actualReceivedAmount, settleOrderAmount, zhaolingAmount, molingAmount, discountAmount, deductionPointAmount;

    /**
     * Mirrors the discount edit's focus. The two text watchers use it so that whichever field the
     * user is typing in clears the other, and not the reverse.
     */
    private boolean isDiscountFocused = false;

    protected List<CashierCommodityModel> orderDetails;
    protected OrderType orderType;


    /**
     * 从Activity读取结算数据
     */
    protected void markViewReady() {
        // The host must be a CashierSettlementActivity or this cast fails. A null activity leaves
        // every field at its default.
        CashierSettlementActivity activity = (CashierSettlementActivity) this.activity;
        if (activity != null) {
            Logger.d("activity.getSettleModel().getCashierSettleDataModel() = " + activity.getSettleModel().getCashierSettleDataModel());
            // The settle data model is read unchecked below, so it must be present on the settle
            // model.
            this.settleModel = activity.getSettleModel();
            /**从结算model获取行业类型*/
            industryMode = settleModel.getIndustryMode();
            /**从结算model获取“减免前总计金额”*/
            beforeDiscountTotal = settleModel.getCashierSettleDataModel().getBeforeDiscountToatalAmount();
            /**从结算model获取“此单需收款总计”*/
            settleOrderAmount = settleModel.getCashierSettleDataModel().getSettleOrderAmount();
            /**从结算model获取“打折金额”*/
            discountAmount = settleModel.getCashierSettleDataModel().getDiscountAmount();
            /**从结算model获取商品集合*/
            orderDetails = settleModel.getOrderDetails();
            /**从结算model获取OrderType*/
            orderType = settleModel.getOrderType();
            /**获取订单号*/
            orderNo = settleModel.getOrignalOrderNo();

            memberInfo = settleModel.getCashierSettleDataModel().getMemberInfoModel();

            memberRechargeGiveAmount = settleModel.getCashierSettleDataModel().getMemberRechrageGiveAmount();

            extraData = settleModel.getExtraData();

            // Both return order types count as returns for the rest of the class.
            if (orderType == OrderType.TYPE_RETURN_GOODS_BY_COMMODITY ||
                    orderType == OrderType.TYPE_RETRUN_GOODS_BY_ORDER) {
                isReturnGoods = true;
            }
            if (orderType == OrderType.TYPE_MEMBER_RECHARGE) {
                isMemberRecharge = true;
            }
            // Returns take their reduction, wipe-zero and deduction amounts fixed from the data,
            // because the edit watchers never recompute for returns.
            if (isReturnGoods) {
                //退货单整单减免金额
                reduceAmount = activity.getSettleModel().getCashierSettleDataModel().getmReduceAmount();
                //退货单抹零金额
                molingAmount = activity.getSettleModel().getCashierSettleDataModel().getmMolingAmount();
                //退货单扣点金额
                deductionPointAmount = activity.getSettleModel().getCashierSettleDataModel().getDeductionPointAmount();
                //退货订单对应的会员
                refundMemberPhone = activity.getSettleModel().getOrderRefundMemberPhone();
            }

            // Runs the first full recomputation and writes the struck-through original total.
            setSettleOrderAmount(settleOrderAmount);
        }
    }

    protected void initSettleHelper(View root) {
        // Links the wipe-zero panel to this fragment's fields. Applying a wipe-zero stores it and
        // recomputes. The panel reads the current amount due as its received amount and the
        // current wipe-zero as its payable amount.
        settleHelper = new WipeZeroPanel(root) {

            @Override
            public void applyWipeZero(double wipeZero) {
                // Setting the field before calculateAmounts is what lets the new wipe-zero enter
                // the amount due.
                BaseSettleFragment.this.molingAmount = wipeZero;
                calculateAmounts();
            }

            @Override
            public double getReceivedAmount() {
                return shouldReceiveAmount;
            }

            @Override
            public double getPayableAmount() {
                return molingAmount;
            }

            @Override
            public SettlePayType getPayType() {
                return payType;
            }
        };
    }

    /**
     * Passes the order amount before any reduction. The edit watchers instead pass the amount due
     * after reduction.
     */
    protected void updateSettleHelper() {
        if (settleHelper == null) {
            return;
        }
        settleHelper.updateAmount(settleOrderAmount);
    }

    /**
     * Returns 0 when no panel was created.
     */
    protected double getHelperAmount() {
        if (settleHelper == null) {
            return 0;
        }
        return settleHelper.getSelectedAmount();
    }

    /**
     * 初始化减免金额，整单折扣
     */
    protected void initViews12() {
        discountAfterAmountView = (TextView) findView(R.id.tv_discount_after_amount);
        originalReceivableView = (TextView) findView(R.id.tv_orignal_should_received_amount);
        reduceAmountEdit = (EditText) findView(R.id.et_reduce_amount);
        discountEdit = (EditText) findView(R.id.et_discount_amount);
        preferentialAmountView = (TextView) findView(R.id.tv_preferential_amount);
        orderDiscountAmountView = (TextView) findView(R.id.tv_order_discount_amount);

        // With phone pay this hidden edit takes focus. With any other pay type it is disabled and
        // cannot take focus, so input goes to the visible fields.
        hideEdit = (EditText) findView(R.id.et_hide);
        if (payType != SettlePayType.TYPE_PHONE) {
            hideEdit.clearFocus();
            hideEdit.setFocusable(false);
            hideEdit.setEnabled(false);
        } else {
            hideEdit.requestFocus();
        }

        collectAmountLayout = (LinearLayout) findView(R.id.ll_collect_amount);
        reduceAmountLayout = (LinearLayout) findView(R.id.ll_reduce_amount);
        wholeOrderDiscountLayout = (LinearLayout) findView(R.id.ll_whole_order_discount_value);
        selectAmountLayout = findView(R.id.ll_select_amount);
        selectDiscountLayout = findView(R.id.ll_select_discount);

        final View detailLayout = findView(R.id.ll_preferential_amount_detail);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For returns the popup shows the deduction amount fixed at load time; otherwise
                // it shows the logged-in member's deduction amount from the cache.
                HintPopupUtils.showPreferentialDetail(context, detailLayout, discountAmount, isReturnGoods ? deductionPointAmount : MemberCache.getInstance().getDeductionPointAmount(),
                        reduceAmount, molingAmount);
            }
        });

        // Each change checks the reduce permission for the current pay type. A denial clears the
        // text, which re-enters this watcher with empty text and so passes the check. Only after
        // that does a non-return order re-derive the reduction and the amount due.
        reduceAmountEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (payType == SettlePayType.TYPE_PHONE) {
                        // Only phone, cash and stored value have a reduce permission; any other
                        // pay type goes straight on.
                        if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_MOBILE_PAY_REDUCE)) {
                            UserPermissionManager.showNoPermission(context);
                            reduceAmountEdit.setText("");
                            return;
                        }
                    }
                    else if (payType == SettlePayType.TYPE_CASH) {
                        if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_CASH_PAY_REDUCE)) {
                            UserPermissionManager.showNoPermission(context);
                            reduceAmountEdit.setText("");
                            return;
                        }
                    }
                    else if (payType == SettlePayType.TYPE_STORED_VALUE) {
                        if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_STORED_VALUE_REDUCE)) {
                            UserPermissionManager.showNoPermission(context);
                            reduceAmountEdit.setText("");
                            return;
                        }
                    }
                }
                // Returns keep the reduction fixed from the data, so typed text is not applied.
                if (!isReturnGoods) {

                    try {
                        String reduceAmountStr = reduceAmountEdit.getText().toString().trim();
                        // An empty field counts as a reduction of 0.
                        BigDecimal reduceAmountDecimal = new BigDecimal(TextUtils.isEmpty(reduceAmountStr) ? "0" : reduceAmountStr);
                        reduceAmount = reduceAmountDecimal.doubleValue();
                        // The reduction may not exceed the amount left after wipe-zero. Example:
                        // order 100 with wipe-zero 0.5 gives max 99.5; typing 9, 9, 5 reaches 995,
                        // which is dropped back to 99, and a toast is shown.
                        double max = settleOrderAmount - molingAmount;
                        if ((reduceAmount > max)) {
                            String reduceAmountStr1 = reduceAmountEdit.getText().toString().trim();
                            // Drops only the last typed character. setText re-enters this watcher
                            // with the shorter text, so the limit is checked again.
                            String shortenedReduceAmountStr = reduceAmountStr1.substring(0, reduceAmountStr1.length() - 1);
                            reduceAmountEdit.setText(shortenedReduceAmountStr);
                            EditTextHelper.moveCursorToEnd(reduceAmountEdit);
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_settle_reduce_exception_tips));
                        } else {
                            if (!isDiscountFocused) {
                                // Clearing the discount text re-enters the discount watcher. That
                                // watcher treats empty as 100 percent and sets reduceAmount to 0,
                                // so the re-parse below also restores the typed reduction.
                                discountEdit.setText("");
                            }
                        }
                    } catch (Exception e) {
                        // A lone decimal point or other text that is not a number throws here and
                        // leaves reduceAmount unchanged until the re-parse below.
                        e.printStackTrace();
                    }

                    // Parsed again after the trim-back above, so reduceAmount matches the text
                    // that remains. Text that cannot be parsed, such as a lone decimal point,
                    // counts as 0.
                    String reduceAmountStr = reduceAmountEdit.getText().toString().trim();
                    try {
                        BigDecimal reduceAmountDecimal = new BigDecimal(TextUtils.isEmpty(reduceAmountStr) ? "0" : reduceAmountStr);
                        reduceAmount = reduceAmountDecimal.doubleValue();
                    } catch (NumberFormatException e) {
                        reduceAmount = 0;
                    }

                    // 计算减免之后应收
                    calculateAmounts();
                    // The panel is reset and given the new amount due, so any earlier wipe-zero
                    // choice is dropped after each reduction change.
                    if (settleHelper != null) {
                        settleHelper.reset();
                        settleHelper.updateAmount(shouldReceiveAmount);
                    }
                }
            }
        });

        initRmbButtons();
        initDiscountButtons();
        if (collectAmountEdit != null) {
            // Each focus listener restyles only the row around its own edit.
            collectAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateFocusBackground(collectAmountLayout, hasFocus);
                }
            });
        }

        if (reduceAmountEdit != null) {
            reduceAmountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateFocusBackground(reduceAmountLayout, hasFocus);
                }
            });
        }

        if (discountEdit != null) {
            discountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    updateFocusBackground(wholeOrderDiscountLayout, hasFocus);
                    // When the discount field has focus, the quick buttons switch from cash
                    // amounts to discount percents, and back when it loses focus.
                    isDiscountFocused = hasFocus;

                    if (hasFocus) {
                        selectAmountLayout.setVisibility(View.GONE);
                        selectDiscountLayout.setVisibility(View.VISIBLE);
                    } else {
                        selectAmountLayout.setVisibility(View.VISIBLE);
                        selectDiscountLayout.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Turns a discount percent into a reduction. Empty or unparsable text counts as 100,
        // meaning no discount. Accepted values run from 0 to 100 inclusive.
        discountEdit.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                if (!isReturnGoods) {
                    String discountPercentStr = discountEdit.getText().toString().trim();
                    BigDecimal discountPercentDecimal;
                    try {
                        discountPercentDecimal = new BigDecimal(TextUtils.isEmpty(discountPercentStr) ? "100" : discountPercentStr);
                    } catch (NumberFormatException e) {
                        discountPercentDecimal = new BigDecimal("100");
                    }
                    if (discountPercentDecimal.doubleValue() >= 0 && discountPercentDecimal.doubleValue() <= 100) {
                        if (isDiscountFocused) {
                            // Cleared before the reduction is computed. The reduce watcher that
                            // this re-enters sets reduceAmount to 0 first, and the value computed
                            // below then wins.
                            reduceAmountEdit.setText("");
                        }
                        // This local shadows the field and holds the amount after wipe-zero, the
                        // base the percent is applied to.
                        double reduceAmount = MoneyCalculator.subtract(settleOrderAmount, molingAmount);
                        double percentProduct = MoneyCalculator.multiply(reduceAmount, discountPercentDecimal.doubleValue());
                        // Example: order 200, wipe-zero 0, discount 90 gives 200 × 90 / 100 = 180,
                        // so the reduction is 200 − 180 = 20, shown with a leading minus.
                        double discountedAmount = MoneyCalculator.divide(percentProduct, 100);
                        double reduced = MoneyCalculator.subtract(reduceAmount, discountedAmount, 2);
                        BaseSettleFragment.this.reduceAmount = reduced;
                        // A zero reduction is shown without the minus sign.
                        if (BaseSettleFragment.this.reduceAmount != 0) {
                            orderDiscountAmountView.setText("-" + FormatUtils.formatAmount(BaseSettleFragment.this.reduceAmount));
                        }
                        else {
                            orderDiscountAmountView.setText(FormatUtils.formatAmount(BaseSettleFragment.this.reduceAmount));
                        }
                    } else {
                        // Out-of-range input loses its last character. For example, 101 becomes 10
                        // and -5 becomes -, which then parses as 100. The return skips the
                        // recomputation because setText has already re-entered this watcher with
                        // the shorter text.
                        try {
                            String discountPercentStr1 = discountPercentStr;
                            String shortenedDiscountPercentStr = discountPercentStr1.substring(0, discountPercentStr1.length() - 1);
                            discountEdit.setText(shortenedDiscountPercentStr);
                            EditTextHelper.moveCursorToEnd(discountEdit);
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_settle_disscount_exception_tips));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // 计算减免之后应收
                    calculateAmounts();
                    // Same panel reset as in the reduce watcher, using the discounted amount due.
                    if (settleHelper != null) {
                        settleHelper.reset();
                        settleHelper.updateAmount(shouldReceiveAmount);
                    }
                }
            }
        });
    }

    /**
     * Phone and stored-value pay show the collect row with a fixed white background.
     */
    protected void updateCollectBackground() {
        if (payType == SettlePayType.TYPE_PHONE || payType == SettlePayType.TYPE_STORED_VALUE) {
            collectAmountLayout.setBackground(resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_white_corner_bg_4));
        }
    }

    /**
     * Picks the background by row id. The collect row changes with focus only for cash. The reduce
     * and discount rows always highlight while focused.
     */
    protected void updateFocusBackground(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.ll_collect_amount:
                if (payType == SettlePayType.TYPE_CASH) {
                    view.setBackground(hasFocus ? resources.getDrawable(R.drawable.shape_stroke_3377ff_solid_ege8eb_corner_bg_4) : resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_f7f9fa_corner_bg_4));
                } else if (payType == SettlePayType.TYPE_PHONE || payType == SettlePayType.TYPE_STORED_VALUE || payType == SettlePayType.TYPE_CARD) {
                    view.setBackground(resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_white_corner_bg_4));
                }
                break;
            case R.id.ll_reduce_amount:
            case R.id.ll_whole_order_discount_value:
                view.setBackground(hasFocus ? resources.getDrawable(R.drawable.shape_stroke_3377ff_solid_ege8eb_corner_bg_4) : resources.getDrawable(R.drawable.shape_stroke_e6e6e6_solid_f7f9fa_corner_bg_4));
                break;
            default:
                break;
        }
    }

    /**
     * All four cash buttons go through onClick on this fragment.
     */
    private void initRmbButtons() {
        rmb10Layout = (RelativeLayout) findView(R.id.rl_rmb_10);
        rmb20Layout = (RelativeLayout) findView(R.id.rl_rmb_20);
        rmb50Layout = (RelativeLayout) findView(R.id.rl_rmb_50);
        rmb100Layout = (RelativeLayout) findView(R.id.rl_rmb_100);
        rmb10Layout.setOnClickListener(this);
        rmb20Layout.setOnClickListener(this);
        rmb50Layout.setOnClickListener(this);
        rmb100Layout.setOnClickListener(this);
    }

    /**
     * The four discount buttons share the same click handler as the cash buttons.
     */
    private void initDiscountButtons() {
        discountValue01Layout = (RelativeLayout) findView(R.id.rl_discount_value_01);
        discountValue02Layout = (RelativeLayout) findView(R.id.rl_discount_value_02);
        discountValue03Layout = (RelativeLayout) findView(R.id.rl_discount_value_03);
        discountValue04Layout = (RelativeLayout) findView(R.id.rl_discount_value_04);
        discountValue01Layout.setOnClickListener(this);
        discountValue02Layout.setOnClickListener(this);
        discountValue03Layout.setOnClickListener(this);
        discountValue04Layout.setOnClickListener(this);
    }

    /**
     * Storing the amount before recomputing is what the derived fields depend on.
     */
    private void setSettleOrderAmount(double settleOrderAmount) {
        this.settleOrderAmount = settleOrderAmount;
        calculateAmounts();
        updateOriginalAmount();
    }

    /**
     * 计算：减免后应收、优惠金额、原应收
     */
    protected void calculateAmounts() {
        // 计算减免之后应收
        shouldReceiveAmount = MoneyCalculator.subtract(settleOrderAmount, molingAmount);
        // Example: order 100, wipe-zero 0.5, reduction 10 gives an amount due of 89.5.
        shouldReceiveAmount = MoneyCalculator.subtract(shouldReceiveAmount, reduceAmount);
        // Sign bill screens skip every amount text view here and in the two update methods below.
        if (payType != SettlePayType.TYPE_SIGN_BILL) {
            discountAfterAmountView.setText(FormatUtils.formatAmount(shouldReceiveAmount));
        }

        // Subclass hook called once the amount due is updated but before the preferential amount
        // is recomputed.
        onSettleAmountChanged();

        // 减免之后优惠金额 [ 减免前总计金额 ] - [ 减免后应收 ]（如果是退货则[ 优惠金额 ] = [ 减免前总计金额 ] - [ 此单需收款总计 ]）
        updatePreferentialAmount();

        //post广播
        refreshAndPush();
    }

    /**
     * Empty by default.
     */
    protected void onSettleAmountChanged() {
    }

    protected void updatePreferentialAmount() {
        if (!isReturnGoods) {
            // Example, for a sale: total before discount 120 with amount due 89.5 gives a
            // preferential amount of 30.5.
            preferentialAmount = beforeDiscountTotal - shouldReceiveAmount;
        } else {
            preferentialAmount = beforeDiscountTotal - settleOrderAmount;
        }

        if (payType != SettlePayType.TYPE_SIGN_BILL) {
            preferentialAmountView.setText(FormatUtils.formatAmount(preferentialAmount));
        }
    }

    protected void updateOriginalAmount() {
        if (payType != SettlePayType.TYPE_SIGN_BILL) {
            originalReceivableView.setText(FormatUtils.formatAmount(beforeDiscountTotal));
            // Draws the original total with a strike-through line.
            originalReceivableView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalReceivableView.getPaint().setAntiAlias(true);
        }
    }

    @Override
    public void onClick(View v) {
        handleQuickClick(v);
    }

    /**
     * Writes into whichever EditText in the activity has focus, whether collect, reduce or
     * discount. The text change then runs that field's watcher. Cash buttons enter 10, 20, 50 or
     * 100; discount buttons enter 90, 80, 70 or 60. Nothing happens when no edit has focus.
     */
    private void handleQuickClick(View v) {
        EditText edit = KeyBoardInputHelper.getFocusedEditTextFromActivity(activity);
        if (edit == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_rmb_10:
                fillQuickAmount(edit,10);
                break;
            case R.id.rl_rmb_20:
                fillQuickAmount(edit,20);
                break;
            case R.id.rl_rmb_50:
                fillQuickAmount(edit,50);
                break;
            case R.id.rl_rmb_100:
                fillQuickAmount(edit,100);
                break;
            case R.id.rl_discount_value_01:
                fillQuickAmount(edit, 90);
                break;
            case R.id.rl_discount_value_02:
                fillQuickAmount(edit, 80);
                break;
            case R.id.rl_discount_value_03:
                fillQuickAmount(edit,70);
                break;
            case R.id.rl_discount_value_04:
                fillQuickAmount(edit,60);
                break;
        }
    }

    /**
     * Ignored for returns, whose amounts are fixed.
     */
    private void fillQuickAmount(EditText edit, double amount) {
        if (edit == null || isReturnGoods) {
            return;
        }

        edit.setText(FormatUtils.formatNumber(amount));
        EditTextHelper.moveCursorToEnd(edit);
    }

    /**
     * Checks in order: the pay permission for phone, cash or stored value; whether the reduction
     * is allowed for these commodities; then whether the amount covers the amount due. Sign bill
     * and any other pay type always end with false. Example: cash with 80 received against 89.5
     * due shows a toast and returns false.
     */
    protected boolean checkSettlePermission() {
        if (payType == SettlePayType.TYPE_PHONE) {
            if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_MOBILE_PAY)) {
                UserPermissionManager.showNoPermission(context);
                return false;
            }
        }
        else if (payType == SettlePayType.TYPE_CASH) {
            if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_CASH_PAY)) {
                UserPermissionManager.showNoPermission(context);
                return false;
            }
        }
        else if (payType == SettlePayType.TYPE_STORED_VALUE) {
            if (UserPermissionManager.getInstance().isDenied(UserPermission.ORDER_SETTLE_USE_STORED_VALUE_PAY)) {
                UserPermissionManager.showNoPermission(context);
                return false;
            }
        }

        ReductionCheckCommodityService checkService = new ReductionCheckCommodityService();
        checkService.setCommodities(orderDetails);
        checkService.setIndustryMode(industryMode);
        // The commodity check decides on the current reduction; a false result stops the
        // settlement.
        if (!checkService.checkReductionAllowed(context, reduceAmount)) {
            return false;
        }

        if (payType == SettlePayType.TYPE_CASH) {
            if (!isReturnGoods && actualReceivedAmount < shouldReceiveAmount) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_actual_not_enough));
                return false;
            }
        } else if (payType == SettlePayType.TYPE_PHONE || payType == SettlePayType.TYPE_CARD || payType == SettlePayType.TYPE_WX_FACE_PAY) {
            // Phone, card and face pay also reject a received amount of 0, even when the amount
            // due is 0.
            if (!isReturnGoods && (actualReceivedAmount == 0.0 || actualReceivedAmount < shouldReceiveAmount)) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_actual_not_enough));
                return false;
            }
        } else if (payType == SettlePayType.TYPE_STORED_VALUE) {
            // Stored value compares the cached member balance against the amount due, not the
            // received amount.
            if (!isReturnGoods && MemberCache.getInstance().getBalance() < shouldReceiveAmount) {
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_settle_stored_value_not_enough));
                return false;
            }
        } else if (payType == SettlePayType.TYPE_SIGN_BILL) {
            return false;
        } else {
            return false;
        }
        return true;
    }

    /**
     * 支付类型
     * @return 1 现金支付 2 手机支付 3 储值卡 4 银行卡 5 签单 9 微信刷脸 其他 0
     */
    public static int getPayTypeCode(SettlePayType payType) {
        if (payType == SettlePayType.TYPE_CASH) {
            return 1;
        } else if (payType == SettlePayType.TYPE_PHONE) {
            return 2;
        } else if (payType == SettlePayType.TYPE_STORED_VALUE) {
            return 3;
        } else if (payType == SettlePayType.TYPE_CARD) {
            return 4;
        } else if (payType == SettlePayType.TYPE_SIGN_BILL) {
            return 5;
        } else if (payType == SettlePayType.TYPE_WX_FACE_PAY) {
            return 9;
        } else {
            return 0;
        }
    }

    /**
     * Picks the event to post after a successful settlement. Member recharge, times-card purchase
     * and times-card consume from source type 1 each take their own branch. Everything else logs
     * the member out, posts a bill event and may reload the tables.
     */
    protected void postSettleEvent() {
        if (isMemberRecharge) {
            // Posts only when the recharged member is the member logged in at the cashier.
            if (memberInfo.getId() == MemberCache.getInstance().getMemberId()) {
                EventBus.getDefault().post(new CashierCommodityBillEvent(14));
            }
        } else if (orderType == OrderType.TYPE_TIMES_CARD_PURCHASE) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_member_tip_times_card_23));
            TimesCardPurchaseDialog.postPurchaseSuccess();
        }
        else if (orderType == OrderType.TYPE_TIMES_CARD_CONSUME && extraData != null && extraData.getOrderSourceType() == 1) {
            TimesCardConsumeDialog.postConsumeEvent();
        } else {

            // A logged-in member stays logged in after a return by order; every other order in
            // this branch clears the member.
            if (MemberCache.getInstance().isLogin() && orderType != OrderType.TYPE_RETRUN_GOODS_BY_ORDER) {
                MemberCache.getInstance().clearMember();
            }

            if (!isReturnGoods) {
                if (industryMode == IndustryMode.MODE_RESTAURANT) {
                    EventBus.getDefault().post(new CashierCommodityBillEvent(27));
                } else {
                    EventBus.getDefault().post(new CashierCommodityBillEvent(3));
                }
            } else {
                // A return with an original order number refreshes the return list for that order;
                // otherwise the plain bill event is posted.
                if (TextUtils.isEmpty(orderNo)) {
                    EventBus.getDefault().post(new CashierCommodityBillEvent(3));
                } else {
                    EventBus.getDefault().post(new CashierGoodsReturnCommodityListEvent(3, orderNo));
                }
            }

            // 刷新餐桌列表
            if ((settleModel == null ? null : settleModel.getDeskModel()) != null) {
                RestaurantTableFragment.postReload();
            }
        }
    }

    protected void finishActivity() {
        activity.finish();
    }

    /**
     * Copies the current amount fields, so calculateAmounts must have run for them to match the
     * screen. SettleOrderParamFactory builds the request from this data.
     */
    protected CashierSettleMakeOrderParam buildMakeOrderParam() {
        MakeOrderDataParam param = new MakeOrderDataParam();
        param.setOrderType(orderType);
        param.setMemberRecharge(isMemberRecharge);
        param.setMemberInfoModel(memberInfo);
        param.setMemberRechargeGiveAmount(memberRechargeGiveAmount);
        param.setOrderOrignalTotalAmount(beforeDiscountTotal);
        param.setShouldReceivedAmount(shouldReceiveAmount);
        param.setActualReceivedAmount(actualReceivedAmount);
        param.setReduceAmount(reduceAmount);
        param.setZhaolingAmount(zhaolingAmount);
        param.setDiscountAmount(discountAmount);
        param.setMolingAmount(molingAmount);
        param.setSettleModel(settleModel);
        param.setIndustryMode(industryMode);
        param.setSettleType(payType);
        param.setOrderDetails(orderDetails);
        param.setBankName(bankName);
        return SettleOrderParamFactory.createOrderParam(param);
    }

    /**
     * 按比例分摊
     */
    public static double calcRatio(double targetAmount, double orignalAmountDiscount, double orignalAmount) {
        /**计算打折和整单抹零后的总计*/
        double orignalAmountDiscountAfter = MoneyCalculator.subtract(orignalAmount, orignalAmountDiscount);

        // Returns 0 instead of dividing by zero. Example: original 100 with 40 discounted leaves
        // 60, so a target of 30 gives 0.5.
        if (orignalAmountDiscountAfter == 0) {
            return 0;
        }

        return MoneyCalculator.divide(targetAmount, orignalAmountDiscountAfter);
    }

    protected CashierSettleMakeOrderParam buildSettleParam(long creditId, String signBillNo) {
        // Kept so that dispatchPrint can put it on a sign bill ticket.
        this.signBillNo = signBillNo;

        CashierSettleMakeOrderParam param = buildMakeOrderParam();
        param.setCreditId(creditId);

        // A logged-in member is sent by id with an empty customer phone.
        if (MemberCache.getInstance().isLogin()) {
            param.setMemberId(MemberCache.getInstance().getMemberId());
            param.setCustomerPhone("");
        }

        param.setPayWay(0);

        return param;
    }

    protected ReturnGoodsSettleMakeOrderParam buildReturnGoodsParam() {
        // For returns by commodity, this overwrites each shared order line with the sales price as
        // the refund price, and price times quantity as the line sum. Example: 12.5 × 3 gives
        // 37.5.
        if (settleModel.getOrderType() == OrderType.TYPE_RETURN_GOODS_BY_COMMODITY
                && !CollectionUtil.isEmpty(orderDetails)) {
            //按商品退货，退款金额，单价 * 商品数量，和售价一样
            for (CashierCommodityModel commodityModel : orderDetails) {
                commodityModel.setRefundPrice(commodityModel.getCommoditySalesPrice());
                commodityModel.setSumPrice(MoneyCalculator.multiply(commodityModel.getCommoditySalesPrice(), commodityModel.getCommodityNumber(), 2));
            }
        }
        ReturnGoodsSettleMakeOrderParam param = new ReturnGoodsSettleMakeOrderParam();
        param.setHqId(SessionManager.getInstance().getHqId());
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserId(SessionManager.getInstance().getUserId());

        param.setOrderType(1);

        param.setUserName("");
        // Only a return by order carries the original order number; a return by commodity sends an
        // empty one.
        param.setOriginalOrderNo(orderType == OrderType.TYPE_RETRUN_GOODS_BY_ORDER ? orderNo : "");

        param.setMacNo(SessionManager.getInstance().getMacNo());

        param.setCreateTime(TimeUtils.millis2String(System.currentTimeMillis()));
        // The refund amount is the order amount as loaded, with no reduction applied.
        param.setRefundAmount(settleOrderAmount);
        param.setMemberDiscount(0);

        param.setIsOriginalRefund(settleModel.getOriginalRefund());
        param.setOriginalAmount(settleModel.getOriginalAmount());
        param.setPaySoft(settleModel.getPaySoft());
        param.setPayWay(settleModel.getPayWay());

        // getTakeOutOrder is a nullable Boolean, so it is null-checked before unboxing. Only
        // takeout orders carry the member id.
        if (settleModel.getTakeOutOrder() != null && settleModel.getTakeOutOrder()) {
            param.setMemberId(settleModel.getMemberId());
        }

        if (settleModel.getWaiterModel() != null) {
            param.setSalesmanId(settleModel.getWaiterModel().getId());
            param.setSalesman(settleModel.getWaiterModel().getName());
        }

        param.setRefundDetails(ReturnGoodsSettleMakeOrderParam.RefundDetailsEntity.convert(orderDetails));

        return param;
    }

    /**
     * Builds a new presenter for each query; the result is delivered to the given callback.
     */
    protected void queryMemberInfo(String orderNo, CashierDeskPreseter.QueryMemberInfoAfterSettleView callback) {
        CashierDeskRepository cashierDeskRepository = RepositoryManagerImpl.getInstance().getCashierDeskRepository();
        CashierDeskPreseter presenter = new CashierDeskPresenter(cashierDeskRepository, callback);

        QueryMemberInfoAfterSettleParam param = new QueryMemberInfoAfterSettleParam();
        param.setOrderNo(orderNo);
        presenter.queryMemberInfoAfterSettle(param);
    }

    /**
     * Without an order model, the print is only logged and skipped.
     */
    protected void printSettleTicket(boolean isShowSettle, CashierSettleOrderModel model) {
        if (model == null) {
            Logger.d("收银订单结算成功打印小票 ### 失败 ### 订单信息为空");
            return;
        }
        dispatchPrint(isShowSettle, model);
    }

    /**
     * Fetches the order details by id and copies their other field onto the model before printing.
     * The callback gets null on every path: a missing model, success with or without details, and
     * failure.
     */
    protected void queryOrderAndPrint(boolean isShowSettle, CashierSettleOrderModel model, ICommonCallback callback) {
        if (model == null) {
            Logger.d("收银订单结算成功打印小票 ### 失败 ### 订单信息为空");
            if (callback != null) {
                callback.callback(null);
            }
            return;
        }

        new OrderDetailQuery().queryOrderDetails(model.getId(), new CashierDeskPreseter.QueryOrderDetailsView() {
            @Override
            public void queryOrderDetailsSuccess(OrderDetailDto result) {
                Logger.t(TAG).d("手机支付成功订单查询... 成功... result = " + result);
                if (null == result) {
                    Logger.t(TAG).d("手机支付成功订单查询... 失败... 订单信息为空...");
                    ToastCommom.ToastShow(context, context.getResources().getString(R.string.cashier_text_order_common_hint_01));
                } else {
                    // This local shadows the orderNo field; it holds the other field returned by
                    // the detail query.
                    String orderNo = result.getOtherField();
                    model.setOtherField(orderNo);
                    dispatchPrint(isShowSettle, model);
                }
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void queryOrderDetailsFail(int errCode, String errMsg) {
                Logger.t(TAG).d("手机支付成功订单查询... 失败... errCode = " + errCode + " errMsg = " + errMsg);
                ToastCommom.ToastShow(context, errMsg);

                if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

    private void dispatchPrint(boolean isShowSettle, CashierSettleOrderModel model) {
        // Orders of type 2 post a member register event with the pay type code instead of printing
        // a ticket.
        if (model.getOrderType() == 2) {
            MemberRechargeDialog.postMemberRegisterEvent(getPayTypeCode(payType));
        } else {
            String signBillNo = null;
            // The stored sign bill number goes on the ticket only for sign bill pay.
            if (payType == SettlePayType.TYPE_SIGN_BILL) {
                signBillNo = BaseSettleFragment.this.signBillNo;
            }

            SettleTicketPrinter.getInstance(context)
                    .printCashierSettleTicket(isShowSettle, payType, model, orderDetails, signBillNo);
        }
    }

    /**
     * Prints a refund ticket. The extra data is created only when the settle model carries a send
     * amount; otherwise null is passed.
     */
    public void printWithExtraData(boolean isShowSettle, CashierSettleOrderModel model) {
        TicketPrintExtraData data;
        if (settleModel != null && settleModel.getSendAmount() != null) {
            data = new TicketPrintExtraData();
            data.setSendAmount(settleModel.getSendAmount());
        } else {
            data = null;
        }
        SettleTicketPrinter.getInstance(context)
                .printRefundTicket(isShowSettle, payType, model, data);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Pushes the current amounts again each time the fragment becomes visible.
        refreshAndPush();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    protected void refreshAndPush() {
        pushSettleBroadcast(true);
    }

    /**
     * Pushes only while the fragment is visible. Phone pay is the one exception: it still pushes
     * when hidden if isSpecialSettle returns true.
     */
    protected void pushSettleBroadcast(boolean isShowSettle) {
        // 手机支付不在前台时，仅当isSpecialSettle()时才推送收款广播
        if (getPayTypeCode(payType) == 2) {
            if (!isVisible() && !isSpecialSettle()) {
                return;
            }
        } else if (!isVisible()) {
            return;
        }
        CashierSettleModel settleModel = buildSettleModel(isShowSettle);
        BroadcastPusher.getInstance().push(settleModel);
    }

    /**
     * Assembles the broadcast payload from the current fields. Cash sends the received amount and
     * change. Codes 2, 3, 4 and 9 send the amount due with no change. Sign bill and unknown pay
     * types send 0 for both.
     */
    private CashierSettleModel buildSettleModel(boolean isShowSettle) {
        CashierSettleModel settleModel = new CashierSettleModel();

        int payTypeCode = getPayTypeCode(payType);
        settleModel.setPayType(payTypeCode);

        double collection = 0;
        double change = 0;

        if (payTypeCode == 1) {
            collection = actualReceivedAmount;
            change = zhaolingAmount;
        } else if (payTypeCode == 2 || payTypeCode == 3 || payTypeCode == 4 || payTypeCode == 9) {
            collection = shouldReceiveAmount;
            change = 0.0;
        }

        // Returns send negated totals with no collection or change. Example: a total of 50 with 45
        // due is sent as −50 and −45. A return by order shows the refund member's phone, point −1
        // and no preferential amount.
        if (isReturnGoods) {
            if (orderType == OrderType.TYPE_RETRUN_GOODS_BY_ORDER) {
                settleModel.setMemberPhone(FormatUtils.formatPhone(refundMemberPhone));
                settleModel.setPoint(-1.0);
                settleModel.setPreferential(0.0);
            } else {
                settleModel.setMemberPhone(MemberCache.getInstance().isLogin() ? MemberCache.getInstance().getPhone() : "");
                settleModel.setPoint(MemberCache.getInstance().isLogin() ? MemberCache.getInstance().getPoint() : 0);
                settleModel.setPreferential(preferentialAmount);
            }
            settleModel.setCollection(0);
            settleModel.setChange(0);
            settleModel.setTotalAmount(-beforeDiscountTotal);
            settleModel.setPaidAmount(-shouldReceiveAmount);
        } else {
            settleModel.setMemberPhone(MemberCache.getInstance().isLogin() ? MemberCache.getInstance().getPhone() : "");
            settleModel.setPoint(MemberCache.getInstance().isLogin() ? MemberCache.getInstance().getPoint() : 0);
            settleModel.setCollection(collection);
            settleModel.setChange(change);
            settleModel.setTotalAmount(beforeDiscountTotal);
            settleModel.setPaidAmount(shouldReceiveAmount);
            settleModel.setPreferential(preferentialAmount);
        }

        //获取微信支付宝码牌图片
        MobilePayModel payModel = getMobilePayModel();
        if (payModel != null) {
            settleModel.setMobilePayType(payModel.getMobilePayType());
            settleModel.setWtPayCodeImageUrl(payModel.getWtPayCodeImageUrl());
            settleModel.setMerchantWechatPayCodeImageUrl(payModel.getMerchantWechatPayCodeImageUrl());
            settleModel.setMerchantAliPayCodeImageUrl(payModel.getMerchantAliPayCodeImageUrl());
        }

        settleModel.setAdShowSettleView(isShowSettle);

        return settleModel;
    }

    protected MobilePayModel getMobilePayModel() {
        return null;
    }

    /**
     * Reports whether a number plate applies and, if so, its value.
     */
    public interface IGenerateResult {
        /**
         * 返回桌号生成结果
         */
        void onResult(boolean isGenerate, String result);
    }

    /**
     * 获取桌号，开启桌号且当前没有桌号时生成桌号
     */
    protected void resolveNumberPlate(final IGenerateResult callback) {
        // Only cashier orders and times-card consume orders use plates; all others get false and
        // null.
        if (orderType != OrderType.TYPE_CASHIER && orderType != OrderType.TYPE_TIMES_CARD_CONSUME) {
            if (callback != null) {
                callback.onResult(false, null);
            }
            return;
        }
        if (NumberPlateManager.getInstance().isEnabled()) {
            String numberPlate = ((CashierSettlementActivity) activity).getNumberPlate();
            // An existing plate is reused. When there is none, one is generated for the shop and
            // the callback runs when generation returns. A null callback is tolerated on every
            // path.
            if (TextUtils.isEmpty(numberPlate)) {
                NumberPlateManager.getInstance().generateNumberPlate(SessionManager.getInstance().getShopId(), new NumberPlateManager.IGenerateResult() {
                    @Override
                    public void result(String numberPlate) {
                        if (callback != null) {
                            callback.onResult(true, numberPlate);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    callback.onResult(true, numberPlate);
                }
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * Subclass hook read by pushSettleBroadcast for phone pay; false by default.
     */
    protected boolean isSpecialSettle() {
        return false;
    }

    protected void showSettleError(int errorCode, String errorMessage) {
        // Error code 7001 shows its message in a dialog with only a confirm button; every other
        // code shows a toast.
        if (errorCode == 7001) {
            new CommonConfirmV2Dialog.Builder().setTitle(resources.getString(R.string.cashier_system_tips))
                    .setConfirmText(resources.getString(R.string.txt_tv_sure))
                    .setContent(errorMessage)
                    .setCancelVisible(false).setBottomVisible(true)
                    .build(context)
                    .show();
        } else {
            ToastCommom.ToastShow(context, errorMessage);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    protected void onSettleReset() {

    }

    protected void onSettleSuccessDismiss() {
        Logger.d("onSettleSuccessDialogDismiss ### industryMode = " + industryMode);
        // For restaurants, the table view is posted to show after 500 ms on the main handler. It
        // still runs even though the activity is finished right below.
        if (industryMode == IndustryMode.MODE_RESTAURANT) {
            MainThreadHelper.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RestaurantMainFragment.postShowTable();
                }
            }, 500);
        }

        EventBus.getDefault().post(new OrderBillEvent(2));
        finishActivity();
    }

    /**
     * For restaurants with goods not yet ordered, those goods are turned into a table order first.
     * With a logged-in member, the table order is saved with the member. Otherwise, and for every
     * other industry, loading is shown and onLoginRequired is called directly.
     */
    protected void settleWithRestaurantHelper(final RestaurantSettleHelper.SettleCallback callback) {
        if (industryMode == IndustryMode.MODE_RESTAURANT) {
            RestaurantSettleHelper.IHelper helper = RestaurantSettleHelper.getInstance().getHelper();
            if (helper.isExsitUnOrder()) {
                helper.unOrderGoodsMakeTableOrder(callback);
            } else {
                if (MemberCache.getInstance().isLogin()) {
                    helper.saveTableOrderWithMemberLogin(callback);
                } else {
                    showDefaultLoading();
                    callback.onLoginRequired();
                }
            }
        } else {
            showDefaultLoading();
            callback.onLoginRequired();
        }
    }

    /**
     * Ties the helper callbacks to this fragment. Only onLoginRequired leads on to onSettle; a
     * save success shows loading and an error hides it.
     */
    private void runRestaurantFlow() {
        settleWithRestaurantHelper(new RestaurantSettleHelper.SettleCallback() {
            @Override
            public void onLoginRequired() {
                super.onLoginRequired();
                BaseSettleFragment.this.onSettle();
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onSaveSuccess() {
                super.onSaveSuccess();
                BaseSettleFragment.this.showDefaultLoading();
            }

            @Override
            public void onError() {
                super.onError();
                BaseSettleFragment.this.hideLoading();
            }
        });
    }

    /**
     * Entry point for a settlement; the stock check runs before anything else.
     */
    protected void startSettle() {
        checkStockTaking();
    }


    /**
     * Skips no-code lines and lines with invalid ids. When no ids remain, the remote check is
     * skipped and the flow goes straight on. Otherwise a request blocks the settlement if any
     * listed commodity is being stock-taken, and a failed request also stops with a toast.
     */
    private void checkStockTaking() {
        if (CollectionUtil.isEmpty(orderDetails)) {
            runRestaurantFlow();
            return;
        }
        ArrayList<Long> commodityIds = new ArrayList<>();
        for (CashierCommodityModel cashierCommodityModel : orderDetails) {
            if (cashierCommodityModel.isNoCode() || FormatUtils.isInvalidId(cashierCommodityModel.getCommodityId())) {
                continue;
            }
            commodityIds.add(SafeUtil.toBLong(cashierCommodityModel.getCommodityId()));
        }

        if (CollectionUtil.isEmpty(commodityIds)) {
            runRestaurantFlow();
            return;
        }

        showDefaultLoading();
        QueryGoodsStockTakingStatusParam param = new QueryGoodsStockTakingStatusParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setCommodityIds(commodityIds);
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                // The response is expected to be a stock-taking status model and is cast without a
                // check.
                handleStockStatus((CheckGoodsStockTakingStatusModel) data);
            }

            public void handleStockStatus(CheckGoodsStockTakingStatusModel data) {
                Logger.d("检查商品盘点状态成功 ### data = " + data);
                hideLoading();
                // Blocks only when the stocking flag is true and the list of stocking ids is
                // non-empty.
                if (data.getIsStocking() != null && data.getIsStocking() && CollectionUtil.isNotEmpty(data.getStockinggommodityIds())) {
                    //禁止开单
                    Logger.d("有商品正在盘点，无法创建订单");
                    ToastCommom.show(context, "包含正在盘点商品，无法创建订单");
                } else {
                    runRestaurantFlow();
                }
            }

            @Override
            public void onError(int errCode, String message) {
                Logger.d("检查商品盘点状态失败 message = " + message);
                hideLoading();
                ToastCommom.show(context, message);
            }
        }).checkGoodsStockTakingStatus(param);
    }

    /**
     * Final step of startSettle, reached through the onLoginRequired callback once the checks
     * pass.
     */
    protected abstract void onSettle();

    /**
     * Empty hook for subclasses.
     */
    protected void onOrderModelReady(CashierSettleOrderModel ordeModel) {
    }

    @Override
    public abstract int getLayoutId();

    @Override
    protected abstract void initViews();

    @Override
    public abstract void onEventMainThread(T event);
}
