/*
 * Lets a cashier return goods from an existing order. initData reads the order from the "data"
 * extra and converts its lines into two lists holding the same objects: orderCommodities keeps
 * every line, add-ons included, and mainCommodities keeps only lines whose extra type is 1, which
 * are the rows the adapter shows. Row actions (delete, minus, plus, typed count) change those
 * shared objects and then call refreshView. refreshView redraws the list, recomputes the refund
 * total scaled by refundFold, and pushes the current order to BroadcastPusher. Submitting hands
 * the settle data and all lines to CashierSettlementActivity; an event with id 3 clears the lists,
 * notifies other screens and closes the activity.
 */
package com.dravivia.pos.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.Commodity;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.activity.base.BaseCommonActivity;
import com.dravivia.pos.presentation.view.adapter.cashier.RefundCommodityAdapter;
import com.dravivia.pos.presentation.view.fragment.order.OrderDetailFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderDisplayUtil;
import com.dravivia.pos.presentation.view.fragment.order.RefundNumberKeyBoardPopup;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 按单据退货
 */
public class OrderRefundActivity extends BaseCommonActivity<CashierGoodsReturnCommodityListEvent> {

    private static final String TAG = "OrderRefundActivity";

    /**
     * Lines with extra type 1, the rows handed to the adapter; these are the same objects as in
     * orderCommodities, so a quantity changed on a row also changes the totals computed from
     * orderCommodities.
     */
    private final List<CashierCommodityModel> mainCommodities = new ArrayList<>();
    /**
     * Every converted order line, main items and their add-ons; the summary, the settlement data
     * and the broadcast are all built from this list.
     */
    private final List<CashierCommodityModel> orderCommodities = new ArrayList<>();

    private OrderDetailDto orderDetail;
    private RefundCommodityAdapter commodityAdapter;
    private TextView totalAmountView;
    private TextView commodityCountView;
    /**
     * Ratio from BaseSettleFragment.calcRatio over the paid amount, discount and total price; it
     * is multiplied into each line's refund price and into the refund total.
     */
    private double refundFold;

    protected CashierSettleDataModel settleDataModel = new CashierSettleDataModel();

    @Override
    protected void initData(Bundle savedInstanceState) {

        orderDetail = (OrderDetailDto) getIntent().getSerializableExtra("data");
        // With no order nothing below runs, so no listener, adapter or summary view is set up.
        if (orderDetail == null) return;

        // Must run before the conversion loop further down, because each refund price is
        // multiplied by refundFold.
        calculateRefundFold();

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        // 订单退菜
        findViewById(R.id.tv_order_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefund();
            }
        });

        totalAmountView = (TextView) findViewById(R.id.tv_order_total_amount);
        commodityCountView = (TextView) findViewById(R.id.tv_commodity_count);

        RecyclerView rcvCommodity    = (RecyclerView) findViewById(R.id.rcv_commodity_list);

        // The adapter only receives mainCommodities, so add-ons never appear as their own rows;
        // they leave or stay with their main item.
        commodityAdapter = new RefundCommodityAdapter(context, mainCommodities) {

            @Override
            protected void onDelete(CashierCommodityModel commodity, int position) {
                if(commodity == null) {
                    return;
                }

                // remove(Object) drops the first element equal to the commodity, from both lists.
                mainCommodities.remove(commodity); // 主商品列表中删除该商品
                orderCommodities.remove(commodity); // 所有商品列表中删除该商品

                Logger.t("onItemRemove").d("待删除商品-----------------------------》");
                ChargingCommodityHelper.logCommodity("onItemRemove", commodity);

                List<CashierCommodityModel> chargings = commodity.getChargings();

                Logger.t("onItemRemove").d("加料商品-----------------------------》");
                ChargingCommodityHelper.logCommodities("onItemRemove", chargings);

                // Each add-on of the deleted item also has its own line in orderCommodities, and
                // that line is searched for and removed. A matchRelationWithLocalId result of 1 is
                // taken as the match at once. Any other result except -1 skips the line. A result
                // of -1 falls back to comparing commodity ID and quantity.
                if(!CollectionUtil.isEmpty(chargings)) {
                    for(CashierCommodityModel charging : chargings) {
                        // matchCount counts fallback matches found by ID and quantity; index holds
                        // the position that will be removed.
                        int matchCount = 0;
                        int index = 0;
                        for(CashierCommodityModel model : orderCommodities) {
                            int relation = CashierCommodityModel.matchRelationWithLocalId(model, charging);
                            if(relation == 1) {
                                index = orderCommodities.indexOf(model);
                                break;
                            }

                            // Only a result of -1 goes on to the ID-and-quantity check; any other
                            // result that is not 1 rules this line out.
                            if(relation != -1) {
                                continue;
                            }

                            // 按商品ID和数量匹配
                            if(matchCount > 0) {
                                // Once a fallback match is recorded, the next line that also
                                // returns -1 ends the scan. This keeps the first line with the
                                // same ID and quantity.
                                break;
                            }

                            if(SafeUtil.toLong(model.getCommodityId()) != SafeUtil.toLong(charging.getCommodityId())
                                    || model.getCommodityNumber() != charging.getCommodityNumber()) {
                                continue;
                            }

                            // 只取第一个符合的商品
                            matchCount++;
                            // indexOf returns the position of the first element equal to model,
                            // which is the position later removed.
                            index = orderCommodities.indexOf(model);
                        }

                        orderCommodities.remove(index);
                    }
                }

                Logger.t("onItemRemove").d("删除后-----------------------------》");
                ChargingCommodityHelper.logCommodities("onItemRemove", orderCommodities);

                refreshView();
            }

            @Override
            protected void onReduce(CashierCommodityModel commodity, int position) {

                if (commodity == null) return;
                // The minus button stops at 1; to drop an item completely the user deletes the row
                // instead.
                if (commodity.getCommodityNumber() > 1) {
                    commodity.setCommodityNumber(commodity.getCommodityNumber() - 1);
                    refreshView();
                }
            }

            @Override
            protected void onAdd(CashierCommodityModel commodity, int position) {

                if (commodity == null) return;
                // The upper bound is the quantity on the original order, recorded during initData.
                // For example, with 3 bought and 3 already selected, the plus button does nothing.
                if (commodity.getCommodityNumber() + 1 <= commodity.getOriginalBuyNumber()) {
                    commodity.setCommodityNumber(commodity.getCommodityNumber() + 1);
                    refreshView();
                }
            }

            @Override
            protected void onCountClick(final TextView targetView, final CashierCommodityModel commodity, int position) {

                if (commodity == null) return;
                if (targetView == null) return;

                RefundNumberKeyBoardPopup popup = new RefundNumberKeyBoardPopup(activity,targetView) {

                    @Override
                    public void onConfirm() {
                        // The popup types straight into targetView, so the new count is read back
                        // from that view's text.
                        String inputNum = targetView.getText().toString().trim();
                        if (TextUtils.isEmpty(inputNum)) {
                            ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
                        } else {
                            int commodityType = commodity.getCommodityType();
                            double num = 0;
                            // Type 1 is parsed as a whole number. Type 2 is weighed, so a "kg"
                            // suffix is stripped and the value parsed as a decimal. Any other type
                            // keeps num at 0 and gets the same tip as empty input.
                            if (commodityType == 1) {
                                num =  SafeUtil.toInt(inputNum);
                            } else if (commodityType == 2) {
                                String n = inputNum.replace("kg","");
                                num = SafeUtil.toDouble(n);
                            }
                            // The entry must be above 0 and no more than the original quantity.
                            // For example, with 2.5 bought, 3 is rejected with tip 08, 0 is
                            // rejected with tip 02, and 1.2 is accepted.
                            if (num > commodity.getOriginalBuyNumber()) {
                                ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_08));
                            } else {
                                if (num > 0) {
                                    commodity.setCommodityNumber(num);
                                } else {
                                    ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
                                }
                            }
                        }
                        // Runs in every branch, so the list and totals are redrawn after rejected
                        // input as well.
                        refreshView();
                    }

                    @Override
                    public void onDismissed() {
                        refreshView();
                    }
                };

                popup.setTargetTextView(targetView);
                // Weighed items (type 2) allow up to three decimals on the keyboard; every other
                // type allows integers only.
                if (commodity.getCommodityType() == 2) {
                    popup.setInputType(InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL);
                } else {
                    popup.setInputType(InputTextViewType.TYPE_NUMBER_NO_DECIMAL);
                }
                popup.showAsDropDown();
            }

            @Override
            protected void onSelect(final CashierCommodityModel commodity, final int position) {

            }
        };

        rcvCommodity.setLayoutManager(new LinearLayoutManager(context));
        rcvCommodity.setAdapter(commodityAdapter);

        List<OrderDetailDto.OrderCommodity> products = orderDetail.getOrderDetails();
        // An order without lines returns before refreshView, so the count and total views keep
        // their layout text.
        if (CollectionUtil.isEmpty(products)) return;

        orderCommodities.clear();
        orderCommodities.addAll(OrderDetailDto.convert(products));

        // First pass over all lines. Each main item gets its add-on list and add-on names. Every
        // line records its original quantity as the cap used by onAdd and onCountClick. Its refund
        // price is the sales price times refundFold, rounded to 2 decimals; for example 12.50 ×
        // 0.8 gives 10.00.
        for(CashierCommodityModel model : orderCommodities) {
            if(model.getCommodityExtraType() == 1) {
                List<CashierCommodityModel> chargings = ChargingCommodityHelper.collectChargingCommodities(model, orderCommodities);
                model.setChargings(chargings);
                model.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(model.getChargingRelationItems(), chargings));
            }

            model.setOriginalBuyNumber(model.getCommodityNumber());
            OrderDisplayUtil.updateDiscountAmount(model);
            model.setRefundPrice(MoneyCalculator.multiplyThenRound(model.getCommoditySalesPrice(), refundFold, 2));
        }

        // mainCommodities is filled only after the first pass, so every main row already has its
        // add-ons attached when shown.
        mainCommodities.clear();
        for(CashierCommodityModel model : orderCommodities) {
            if(model.getCommodityExtraType() == 1) {
                mainCommodities.add(model);
            }
        }

        refreshView();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_order_refund;
    }

    /**
     * Called after every change to the lists or quantities; it keeps the rows, the summary and the
     * broadcast screen in step.
     */
    protected void refreshView() {
        commodityAdapter.notifyDataSetChanged();
        updateSummary();
        broadcastOrder();
    }

    private void updateSummary() {
        if(null != orderDetail) {
            // A member ID above 0 is treated as a logged-in member.
            boolean isMemberLogin = orderDetail.getMemberId() > 0;
            updateSettleData(isMemberLogin);
            commodityCountView.setText(OrderDisplayUtil.getWeightSummary(orderCommodities));
            totalAmountView.setText(FormatUtils.formatMoney(settleDataModel.getSettleOrderAmount()));
        }
    }



    private void calculateRefundFold() {
        refundFold = BaseSettleFragment.calcRatio(orderDetail.getPaidAmount(), orderDetail.getDiscount(), orderDetail.getTotalPrice());
        Logger.d("订单退货 ### mRefundFold = " + refundFold);
    }

    protected void updateSettleData(boolean isMemberLogin) {
        if(orderDetail == null) {
            settleDataModel.setMemberLogin(false);
            settleDataModel.setBeforeDiscountToatalAmount(0);
            settleDataModel.setAfterDiscountToatalAmount(0);
            settleDataModel.setDiscountAmount(0);
            settleDataModel.setDeductionPointAmount(0);
            settleDataModel.setmReduceAmount(0);
            settleDataModel.setmMolingAmount(0);
        } else {
            settleDataModel.setMemberLogin(isMemberLogin);
            // Sums getSalesTotal over every line, add-ons included, then scales the sum by
            // refundFold and rounds to 2 decimals. For example, lines of 20.00 and 5.00 with a
            // fold of 0.9 give 22.50. That value is stored as the before-discount, after-discount
            // and settle amounts alike.
            double totalSalesAmount = 0;
            for (CashierCommodityModel cashierCommodityModel : orderCommodities) {
                totalSalesAmount = MoneyCalculator.add(totalSalesAmount, CashierCommodityListHelper.getSalesTotal(cashierCommodityModel));
            }
            double totalSalesAmountFold = MoneyCalculator.multiplyThenRound(totalSalesAmount, refundFold, 2);
            settleDataModel.setBeforeDiscountToatalAmount(totalSalesAmountFold);
            settleDataModel.setAfterDiscountToatalAmount(totalSalesAmountFold);
            settleDataModel.setSettleOrderAmount(totalSalesAmountFold);
        }

        Logger.d("按单据退货 计算收银结算金额 ### " + settleDataModel);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onEventMainThread(CashierGoodsReturnCommodityListEvent event) {
        if (null == event) return;

        // Only event id 3 finishes the refund here; every other id is ignored.
        if(event.getEventId() == 3){

            completeRefund();
        }
    }

    private void completeRefund() {
        // The lists are emptied and the screen refreshed, so the broadcast sent by refreshView
        // already carries no items.
        orderCommodities.clear();
        mainCommodities.clear();

        refreshView();

        EventBus.getDefault().post(new OrderBillEvent(1));

        // 从列表里面去掉已经退菜了的订单
        OrderDetailFragment.postRefundEvent(orderDetail.getId());
        // Clearing orderDetail makes buildOrderModel return an empty model, so the second
        // broadcast sends an order with no details.
        orderDetail = null;
        broadcastOrder();
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submitRefund() {
        // An order already marked as refunded only shows a toast and is not sent to settlement.
        if (orderDetail.isRefund()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_order_has_return));
            return;
        }

        goToSettle(OrderType.TYPE_RETRUN_GOODS_BY_ORDER, orderDetail.getOrderNo(),
                FormatUtils.nullToEmpty(orderDetail.getCustomerPhone()));

    }

    protected void goToSettle(OrderType orderType, String orderNo, String orderRefundMemberPhone) {
        // After every row has been deleted the list is empty; a toast with tip 07 is shown and
        // settlement is not opened.
        if(orderCommodities == null ||  orderCommodities.size() == 0) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_order_refund_tips_07));
            return;
        }

        Intent settleIntent = new Intent(activity, CashierSettlementActivity.class);

        SettleModel settleData = new SettleModel();

        Logger.d("订单结算信息 ### mCashierSettleDataModel = " + settleDataModel);

        // The settlement screen receives the current settle data and every line, add-ons included.
        // Desk, waiter and card number are set to null because a refund by order carries none.
        settleData.setCashierSettleDataModel(settleDataModel);
        settleData.setOrderDetails(orderCommodities);
        settleData.setOrderType(orderType);
        settleData.setOrignalOrderNo(orderNo);
        settleData.setDeskModel(null);
        settleData.setWaiterModel(null);
        settleData.setCardNumber(null);
        settleData.setOrderRefundMemberPhone(orderRefundMemberPhone);

        // CashierSettlementActivity receives the data under the key "SETTLE_DATA".
        settleIntent.putExtra("SETTLE_DATA", settleData);

        context.startActivity(settleIntent);

        Logger.d("订单结算信息 ### SettleModel = " + settleData);
    }

    /**
     * Puts the order under "data", the same key initData reads back.
     */
    public static void start(Context context, OrderDetailDto orderDetailDto) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        intent.putExtra("data", orderDetailDto);
        context.startActivity(intent);
    }

    /**
     * Runs on every refreshView and once more after completeRefund clears orderDetail.
     */
    public void broadcastOrder() {
        CashierOrderModel orderModel = buildOrderModel();
        BroadcastPusher.getInstance().push(orderModel);
    }

    /**
     * With no order the model is returned empty. Otherwise the desk number is the area name
     * followed by the desk name, and the point value is set to -1.0.
     */
    private CashierOrderModel buildOrderModel() {
        CashierOrderModel model = new CashierOrderModel();
        if(orderDetail != null) {
            model.setMemberPhone(FormatUtils.nullToEmpty(orderDetail.getCustomerPhone()));
            model.setPoint(-1.0);
            model.setCardNumber(FormatUtils.nullToEmpty(orderDetail.getNumber()));
            model.setDeskNumber(FormatUtils.nullToEmpty(orderDetail.getAreaName()) + FormatUtils.nullToEmpty(orderDetail.getDeskName()));
            model.setWaiterName(FormatUtils.nullToEmpty(orderDetail.getSalesman()));
            model.setCommodities(toCommodities(orderCommodities));
            model.setTotalAmount(settleDataModel.getSettleOrderAmount());
        }
        return model;
    }

    /**
     * Maps every line, add-ons included, to a Commodity whose total comes from getRefundTotal.
     * Type 2 stays 2 and every other type is sent as 1.
     */
    private List<Commodity> toCommodities(List<CashierCommodityModel> orderCommodities) {
        List<Commodity> commodities = new ArrayList<>();
        if(CollectionUtil.isEmpty(orderCommodities)) {
            return commodities;
        }

        for(CashierCommodityModel model : orderCommodities) {
            Commodity commodity = new Commodity();
            commodity.setName(model.getCommodityName());
            commodity.setPrice(model.getCommoditySalesPrice());
            commodity.setCount(model.getCommodityNumber());
            commodity.setTotalPrice(CashierCommodityListHelper.getRefundTotal(model));
            commodity.setType(model.getCommodityType() == 2? 2 : 1);
            commodity.setImageUrl(model.getCommodityImageUrl());
            commodities.add(commodity);
        }

        return commodities;
    }
}
