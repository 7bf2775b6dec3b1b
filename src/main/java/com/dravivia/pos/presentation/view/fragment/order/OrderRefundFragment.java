/*
 * Lets a cashier choose which items of a paid order to return and in what quantities, then hands
 * the selection to the settlement screen as a return-by-order. setupView turns the order's lines
 * into CashierCommodityModel rows and links each main item to its add-on (charging) rows. It then
 * sets every row's original quantity and per-unit refund price and selects everything. Two lists
 * are shared: commodityList holds every row including add-ons and drives totals, while
 * mainCommodities is the same list object the adapter shows. Every adapter action changes these
 * rows and then calls refreshView, which redraws, recomputes totals and pushes the order to
 * BroadcastPusher.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.CashierOrderModel;
import com.dravivia.common.android.common.model.Commodity;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.network.IRequestCallback;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net_for_new.request.ApiServiceManager;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleDataModel;
import com.dravivia.pos.domain.model.model.cashier.CheckGoodsStockTakingStatusModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.domain.model.model.cashier.WaiterModel;
import com.dravivia.pos.domain.model.param.cashier.QueryGoodsStockTakingStatusParam;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.CashierGoodsReturnCommodityListEvent;
import com.dravivia.pos.main.events.OrderBillEvent;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.activity.CashierSettlementActivity;
import com.dravivia.pos.presentation.view.activity.OrderRefundActivity;
import com.dravivia.pos.presentation.view.adapter.cashier.RefundCommodityAdapter;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.settle.BaseSettleFragment;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 退货
 */

public class OrderRefundFragment extends BaseBackFragment<CashierGoodsReturnCommodityListEvent> implements View.OnClickListener {

    private final static String TAG = "OrderRefundFragment";
    /**
     * The order being returned; it must be set through newInstance or setOrderDetail before
     * setupView runs, and it is cleared to null once the refund completes.
     */
    private OrderDetailDto orderDetail; // 详情
    private RefundCommodityAdapter refundAdapter; // 商品适配器
    private TextView tv_order_total_amount; // 总计
    private TextView tv_commodity_count; // 商品数量
    private ImageView iv_batch_select; // 全选按钮
    /**
     * Ratio computed once in setupView from paid amount, discount and total; each row's refund
     * unit price is its sales price times this ratio, rounded to 2 places.
     */
    private double refundFold; // 订单退货折扣比
    /**
     * Passed by reference into RefundCommodityAdapter, so removing from or clearing this list
     * changes what the adapter shows on its next notifyDataSetChanged.
     */
    private List<CashierCommodityModel> mainCommodities = new ArrayList<>(); // 主商品数据
    /**
     * Source for selection, totals, settlement and the broadcast model; add-on rows sit here next
     * to their main rows and are selected or removed together with them.
     */
    private List<CashierCommodityModel> commodityList = new ArrayList<>(); // 所有商品数据（包括加料）
    private ICommonCallback callback;

    protected CashierSettleDataModel settleDataModel = new CashierSettleDataModel(); // 收银结算金额model

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_refund;
    }

    public static OrderRefundFragment newInstance(OrderDetailDto orderDetail) {
        OrderRefundFragment fragment = new OrderRefundFragment();
        fragment.setOrderDetail(orderDetail);
        return fragment;
    }

    /**
     * Same as the one-argument factory but also stores a callback, which onDestroyView invokes
     * with null.
     */
    public static OrderRefundFragment newInstance(OrderDetailDto orderDetail, ICommonCallback callback) {
        OrderRefundFragment fragment = new OrderRefundFragment();
        fragment.setOrderDetail(orderDetail);
        fragment.setCallback(callback);
        return fragment;
    }

    public void setOrderDetail(OrderDetailDto orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setCallback(ICommonCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void setupView() {
        // Without an order nothing is built, not even the adapter, so refreshView must not be
        // reached in that state.
        if (orderDetail == null) return;
        calculateRefundFold();
        // find views
        iv_batch_select = (ImageView) findRootChildView(R.id.iv_batch_select);
        tv_order_total_amount = (TextView) findRootChildView(R.id.tv_order_total_amount);
        tv_commodity_count = (TextView) findRootChildView(R.id.tv_commodity_count);
        // set click listeners
        findRootChildView(R.id.rl_back).setOnClickListener(this);
        findRootChildView(R.id.tv_order_refund).setOnClickListener(this);

        // 全选
        iv_batch_select.setSelected(true);
        iv_batch_select.setOnClickListener(this);
        // 商品列表
        RecyclerView rcv_commodity_list = (RecyclerView) findRootChildView(R.id.rcv_commodity_list);
        // Each handler below changes rows in place and then calls refreshView so the list, totals
        // and broadcast model stay in step.
        refundAdapter = new RefundCommodityAdapter(context, mainCommodities) {
            /** 删除商品 */
            @Override
            protected void onDelete(CashierCommodityModel commodity, int position) {
                // Action 1 removes the row and its add-ons from both lists.
                if (commodity != null) {
                    updateCommodityState(commodity, 1);
                    Logger.t("onItemRemove").d("删除后-----------------------------》");
                    ChargingCommodityHelper.logCommodities("onItemRemove", commodityList);
                    refreshView();
                }
            }

            /** 选中商品 */
            @Override
            protected void onSelect(CashierCommodityModel commodity, int position) {
                // Tapping a selected row deselects it (action 3) and clears the select-all icon;
                // tapping an unselected row selects it (action 2), add-ons included. The
                // select-all icon is not turned back on here.
                if (commodity.isSelect()) {
                    iv_batch_select.setSelected(false);
                }
                updateCommodityState(commodity, commodity.isSelect() ? 3 : 2);
                refreshView();
            }

            /** 数量递减 */
            @Override
            protected void onReduce(CashierCommodityModel commodity, int position) {
                // Quantity never drops below 1 through this button.
                if (commodity != null && commodity.getCommodityNumber() > 1) {
                    commodity.setCommodityNumber(commodity.getCommodityNumber() - 1);
                    refreshView();
                }
            }

            /** 数量递增 */
            @Override
            protected void onAdd(CashierCommodityModel commodity, int position) {
                // Quantity can rise only up to the amount originally bought, e.g.
                // originalBuyNumber 3 allows 1, 2, 3.
                if (commodity != null && commodity.getCommodityNumber() + 1 <= commodity.getOriginalBuyNumber()) {
                    commodity.setCommodityNumber(commodity.getCommodityNumber() + 1);
                    refreshView();
                }
            }

            /** 数量点击 */
            @Override
            protected void onCountClick(TextView v, CashierCommodityModel commodity, int position) {
                if (commodity != null && v != null) {
                    // show keyboard
                    RefundNumberKeyBoardPopup mRefundNumberKeyboard = new RefundNumberKeyBoardPopup(activity, v) {
                        @Override
                        public void onDismissed() {
                            refreshView();
                        }

                        @Override
                        public void onConfirm() {
                            // Parsing depends on commodity type: type 1 reads a whole number; type
                            // 2 reads a weight after removing any "kg" suffix, e.g. "1.250kg"
                            // gives 1.25; any other type gives 0 and is rejected with the
                            // empty-input tip.
                            String text = v.getText().toString().trim();
                            if (TextUtils.isEmpty(text)) {
                                ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
                            } else {
                                double count;
                                // 按数量称
                                if (commodity.getCommodityType() == 1) {
                                    count = SafeUtil.toInt(text);
                                } else if (commodity.getCommodityType() == 2) {// 按重量称
                                    count = SafeUtil.toDouble(text.replace("kg", ""));
                                } else {
                                    count = 0.0d;
                                }
                                // Three outcomes: above the bought amount shows the over-limit
                                // tip, a positive value is stored, and zero or below shows the tip
                                // without changing the row.
                                if (count > commodity.getOriginalBuyNumber()) {
                                    ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_08));
                                } else if (count > 0) {
                                    commodity.setCommodityNumber(count);
                                } else {
                                    ToastCommom.ToastShow(mContext, mContext.getString(R.string.cashier_text_order_refund_tips_02));
                                }
                            }
                            // Runs on every confirm, so a rejected entry is redrawn with the row's
                            // stored quantity.
                            refreshView();
                        }
                    };
                    mRefundNumberKeyboard.setTargetTextView(v);
                    // input type
                    if (commodity.getCommodityType() == 2) {
                        mRefundNumberKeyboard.setInputType(InputTextViewType.TYPE_NUMBER_RETAIN_THREE_DECIMAL);
                    } else {
                        mRefundNumberKeyboard.setInputType(InputTextViewType.TYPE_NUMBER_NO_DECIMAL);
                    }
                    mRefundNumberKeyboard.showAtAnchor();
                }
            }

        };
        rcv_commodity_list.setLayoutManager(new LinearLayoutManager(context));
        rcv_commodity_list.setAdapter(refundAdapter);

        List<OrderDetailDto.OrderCommodity> commodities = orderDetail.getOrderDetails();
        // An order with no lines leaves the adapter empty and skips the initial refreshView.
        if (CollectionUtil.isEmpty(commodities)) return;
        commodityList.clear();
        commodityList.addAll(OrderDetailDto.convert(commodities));

        // 记录加料、赋值原始数量、应用折扣比
        for (CashierCommodityModel commodity : commodityList) {
            // 主商品才有加料列表
            if (commodity.getCommodityExtraType() == 1) {
                List<CashierCommodityModel> chargings = ChargingCommodityHelper.collectChargingCommodities(commodity, commodityList); // collect charging commodities
                commodity.setChargings(chargings);
                commodity.setChargingRaltionInfo(ChargingCommodityHelper.buildChargingNames(commodity.getChargingRelationItems(), chargings));
            }
            // The quantity as bought is saved as the upper limit for onAdd, the keypad and
            // getRefundSumPrice, which compares it with the current quantity.
            commodity.setOriginalBuyNumber(commodity.getCommodityNumber());
            OrderDisplayUtil.updateDiscountAmount(commodity);
            // E.g. sales price 12.00 with refundFold 0.9 gives a refund price of 10.80.
            commodity.setRefundPrice(MoneyCalculator.multiplyRound(commodity.getCommoditySalesPrice(), refundFold, 2));
        }
        // 选出主商品展示
        mainCommodities.clear();
        // Every row, add-ons included, starts selected, matching the select-all icon set true
        // above.
        for (CashierCommodityModel commodity : commodityList) {
            // 封装成默认全选状态
            commodity.setSelect(true);
            // 主商品进adapter展示
            if (commodity.getCommodityExtraType() == 1) {
                mainCommodities.add(commodity);
            }
        }
        // 去除次卡
        if (orderDetail.getOrderType() == 10) {
            removeTimesCardCommodities();
        }
        refreshView();
    }

    /**
     * @About 更新选中状态
     */
    private void updateCommodityState(CashierCommodityModel commodity, int action) {
        if (action == 1) {
            mainCommodities.remove(commodity);
            commodityList.remove(commodity);
        } else {
            commodity.setSelect(action == 2);
        }
        Logger.t("onItemRemove").d("待删除商品-----------------------------》");
        ChargingCommodityHelper.logCommodity("onItemRemove", commodity);
        // charging commodity
        List<CashierCommodityModel> chargings = commodity.getChargings();
        Logger.t("onItemRemove").d("加料商品-----------------------------》");
        ChargingCommodityHelper.logCommodities("onItemRemove", chargings);
        if (!CollectionUtil.isEmpty(chargings)) {
            for (CashierCommodityModel charging : chargings) {
                // Each add-on is found again in commodityList: a match by local id (state 1) wins
                // at once; otherwise, for state -1 rows, the first row with the same commodity id
                // and quantity is used and the scan stops at the next -1 row after that.
                int relation = 0; // 按商品id和数量匹配到的次数
                int index = 0; // 记录匹配到的指针
                // Rows for which matchRelationWithLocalId returns any value other than 1 or -1 are
                // skipped.
                for (CashierCommodityModel temp : commodityList) {
                    int connectState = CashierCommodityModel.matchRelationWithLocalId(temp, charging);
                    if (connectState == 1) {
                        index = commodityList.indexOf(temp);
                        break;
                    } else if (connectState == -1) {
                        if (relation > 0) break;
                        if (SafeUtil.toLong(temp.getCommodityId()) == SafeUtil.toLong(charging.getCommodityId())
                                && temp.getCommodityNumber() == charging.getCommodityNumber()) {
                            relation++;
                            index = commodityList.indexOf(temp);
                        }
                    }
                }
                // The match is found by index, so with action 1 the main row is already gone from
                // commodityList and the add-on is removed by its position in the shorter list.
                if (action == 1) {
                    commodityList.remove(index);
                } else {
                    commodityList.get(index).setSelect(action == 2);
                }
            }
        }
    }

    /**
     * @About 刷新页面
     */
    protected void refreshView() {
        // Order matters: totals must be recomputed before pushOrderModel, which copies the settle
        // amount into the broadcast model.
        refundAdapter.notifyDataSetChanged();
        refreshTotals();
        pushOrderModel();
    }

    /**
     * Refresh totals
     */
    private void refreshTotals() {
        if (orderDetail == null) return;
        // A member id above 0 marks the totals as a member order.
        calculateSettleAmount(orderDetail.getMemberId() > 0);
        tv_commodity_count.setText(OrderDisplayUtil.getWeightSummary(getSelectedCommodities()));
        tv_order_total_amount.setText(FormatUtils.formatAmount(settleDataModel.getSettleOrderAmount()));
    }

    /**
     * 计算退货比例
     */
    private void calculateRefundFold() {
        // 计算订单退货时的折扣比例
        refundFold = BaseSettleFragment.calcRatio(orderDetail.getPaidAmount(), orderDetail.getDiscount(), orderDetail.getTotalPrice());
        Logger.d("订单退货 ### mRefundFold = " + refundFold);
    }

    /**
     * Sums getRefundSumPrice over every selected row, add-ons included, and stores that sum as the
     * before-discount, after-discount and settle amounts; discounts and reductions do not change a
     * return-by-order total.
     */
    protected void calculateSettleAmount(boolean isMemberLogin) {
        List<CashierCommodityModel> randerCommodityList = getSelectedCommodities();
        // With no order or nothing selected, every amount is reset to 0 and the member flag is
        // turned off, so the total shows zero.
        if (orderDetail == null || randerCommodityList.size() == 0) {
            settleDataModel.setMemberLogin(false);
            settleDataModel.setBeforeDiscountToatalAmount(0.0);
            settleDataModel.setAfterDiscountToatalAmount(0.0);
            settleDataModel.setDiscountAmount(0.0);
            settleDataModel.setDeductionPointAmount(0.0);

            settleDataModel.setmReduceAmount(0.0);
            settleDataModel.setmMolingAmount(0.0);
            settleDataModel.setSettleOrderAmount(0.0);
        } else {
            settleDataModel.setMemberLogin(isMemberLogin);
            double sum = 0;
            for (CashierCommodityModel model : randerCommodityList) {
                sum = MoneyCalculator.add(sum, getRefundSumPrice(model));
            }
            settleDataModel.setBeforeDiscountToatalAmount(sum);
            settleDataModel.setAfterDiscountToatalAmount(sum);
            settleDataModel.setSettleOrderAmount(sum);
        }
        Logger.d("按单据退货 计算收银结算金额 ### " + settleDataModel);
    }

    @Override
    public void onEventMainThread(CashierGoodsReturnCommodityListEvent event) {
        if (event == null) return;
        // Only event id 3 ends the refund; other ids are ignored.
        if (event.getEventId() == 3) {
            onRefundComplete();
        }
    }

    /**
     * Order of steps matters: refreshView runs while orderDetail is still set, so totals drop to
     * zero; the order id is read for the detail page before orderDetail is nulled; the final push
     * then sends an empty CashierOrderModel.
     */
    private void onRefundComplete() {
        commodityList.clear();
        mainCommodities.clear();
        refreshView();
        // 通知账单页面刷新
        EventBus.getDefault().post(new OrderBillEvent(1));
        // 通知详情页面
        OrderDetailFragment.postRefundEvent(orderDetail.getId());
        orderDetail = null;
        pushOrderModel();
        pop();
    }

    private void submitRefund() {
        // 检查是否已退货
        if (orderDetail.isRefund()) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_order_has_return));
            return;
        }
        // to payment
        startSettlement(OrderType.TYPE_RETRUN_GOODS_BY_ORDER, orderDetail.getOrderNo(), FormatUtils.safeString(orderDetail.getCustomerPhone()), orderDetail.getPayWay());
    }

    /**
     * 跳转结算
     */
    protected void startSettlement(OrderType orderType, String orignalOrderNo, String memberPhone, int payWay) {
        List<CashierCommodityModel> renderCommodityList = getSelectedCommodities();
        // Nothing selected shows a tip and no settlement starts.
        if (CollectionUtil.isEmpty(renderCommodityList)) {
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_text_take_order_commom_32));
            return;
        }
        // Each selected row's sum price is overwritten with its prorated refund amount before it
        // is handed to settlement. The original line totals are put back once settlement starts.
        List<Double> originalSumPrices = new ArrayList<>();
        // originalSumPrices is filled in the same order as renderCommodityList, so index i
        // restores the same row below.
        for (CashierCommodityModel commodity : renderCommodityList) {
            originalSumPrices.add(commodity.getSumPrice());
            commodity.setSumPrice(getRefundSumPrice(commodity));
        }
        Intent intent = new Intent(activity, CashierSettlementActivity.class);
        SettleModel settleModel = new SettleModel();

        Logger.d("订单结算信息 ### mCashierSettleDataModel = " + settleDataModel);

        WaiterModel waiterModel = null;
        // No salesman id means no waiter is sent to settlement.
        if (orderDetail.getSalesmanId() != null) {
            waiterModel = new WaiterModel();
            waiterModel.setId(orderDetail.getSalesmanId());
            waiterModel.setName(orderDetail.getSalesman());
        }
        // settleDataModel holds the totals from the last refreshView.
        settleModel.setCashierSettleDataModel(settleDataModel);
        settleModel.setOrderDetails(renderCommodityList);
        settleModel.setOrderType(orderType);
        settleModel.setOrignalOrderNo(orignalOrderNo);
        settleModel.setDeskModel(null);
        settleModel.setWaiterModel(waiterModel);
        settleModel.setCardNumber(null);
        settleModel.setOrderRefundMemberPhone(memberPhone);
        settleModel.setOriginalAmount(orderDetail.getPaidAmount()); // 原实收金额
        settleModel.setPayWay(orderDetail.getPayWay()); // 原支付方式
        // Pay ways 9, 10 and 2 map to 0, pay ways 3 and 11 map to 1, and every other value, 1
        // included, maps to -1.
        settleModel.setPaySoft(toPaySoftType(orderDetail.getPayWay())); // 转后台支付方式
        intent.putExtra("SETTLE_DATA", settleModel);
        context.startActivity(intent);
        // Restoring only after startActivity leaves this screen's rows with their real line
        // totals, so later getRefundSumPrice calls still start from the original amounts.
        for (int i = 0; i < renderCommodityList.size(); i++) {
            renderCommodityList.get(i).setSumPrice(originalSumPrices.get(i));
        }

        Logger.d("订单结算信息 ### SettleModel = " + settleModel);
    }

    /**
     * Opens OrderRefundActivity with the order under the "data" key.
     */
    public static void start(Context context, OrderDetailDto data) {
        Intent intent = new Intent(context, OrderRefundActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Called after every refresh and after completion, keeping the customer-facing broadcast in
     * step with the current selection and total.
     */
    public void pushOrderModel() {
        CashierOrderModel cashierOrderModel = buildOrderModel();
        BroadcastPusher.getInstance().push(cashierOrderModel);
    }

    private CashierOrderModel buildOrderModel() {
        CashierOrderModel model = new CashierOrderModel();
        // With no order the model is pushed empty, which clears what is shown once the refund
        // completes.
        if (orderDetail == null) return model;
        model.setMemberPhone(FormatUtils.safeString(orderDetail.getCustomerPhone()));
        // Points are always sent as -1.0 for a return.
        model.setPoint(-1.0);
        model.setCardNumber(FormatUtils.safeString(orderDetail.getNumber()));
        // Area name and desk name are joined with no separator.
        model.setDeskNumber(FormatUtils.safeString(orderDetail.getAreaName()) + FormatUtils.safeString(orderDetail.getDeskName()));
        model.setWaiterName(FormatUtils.safeString(orderDetail.getSalesman()));
        // The selection comes from commodityList, so selected add-ons appear as separate lines.
        List<CashierCommodityModel> selected = getSelectedCommodities();
        List<Commodity> commodities = toCommodities(selected);
        model.setCommodities(commodities);
        model.setTotalAmount(settleDataModel.getSettleOrderAmount());
        return model;
    }

    private List<Commodity> toCommodities(List<CashierCommodityModel> commodities) {
        List<Commodity> models = new ArrayList<>();
        if (CollectionUtil.isEmpty(commodities)) return models;
        for (CashierCommodityModel commodity : commodities) {
            Commodity model = new Commodity();
            model.setName(commodity.getCommodityName());
            model.setPrice(commodity.getCommoditySalesPrice());
            model.setCount(commodity.getCommodityNumber());
            // The line total comes from CashierCommodityListHelper.getRefundTotal rather than
            // getRefundSumPrice.
            model.setTotalPrice(CashierCommodityListHelper.getRefundTotal(commodity));
            // Type 2 (weighed) stays 2; every other commodity type is sent as 1.
            model.setType(commodity.getCommodityType() == 2 ? 2 : 1);
            model.setImageUrl(commodity.getCommodityImageUrl());
            models.add(model);
        }
        return models;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                pop();
                break;
            case R.id.tv_order_refund: // 退款
                submitRefund();
                break;
            case R.id.iv_batch_select: // 全选
                // The icon's current state is passed in, and toggleSelectAll sets every row to the
                // opposite, so a checked icon means the tap deselects everything.
                boolean isSelected = iv_batch_select.isSelected();
                toggleSelectAll(isSelected);
                refreshView();
                break;
        }
    }

    /**
     * Applies to every row in commodityList, add-ons included, then flips the icon; if either list
     * is empty nothing changes and the icon keeps its state.
     */
    private void toggleSelectAll(boolean isSelected) {
        if (CollectionUtil.isEmpty(mainCommodities) || CollectionUtil.isEmpty(commodityList)) return;
        for (CashierCommodityModel commodity : commodityList) {
            commodity.setSelect(!isSelected);
        }
        // notify adapter
        refundAdapter.notifyDataSetChanged();
        // refresh check box of select all
        iv_batch_select.setSelected(!isSelected);
    }

    /**
     * 返回选中的商品
     */
    private List<CashierCommodityModel> getSelectedCommodities() {
        // A new list is returned each time, so callers can hold it while rows are added to or
        // removed from commodityList.
        List<CashierCommodityModel> selectedCommodities = new ArrayList<>();
        if (CollectionUtil.isEmpty(commodityList)) return selectedCommodities;
        for (CashierCommodityModel commodity : commodityList) {
            if (commodity.isSelect()) {
                selectedCommodities.add(commodity);
            }
        }
        return selectedCommodities;
    }

    /**
     * 去除次卡
     */
    private void removeTimesCardCommodities() {
        if (CollectionUtil.isEmpty(mainCommodities)) return;
        // 次卡主商品
        List<CashierCommodityModel> toRemoveMainCommodities = new ArrayList<>();
        for (CashierCommodityModel commodity : mainCommodities) {
            List<CashierCommodityModel> chargings = commodity.getChargings();
            // 主商品是次卡，移除
            if (commodity.getTimesCardId() != null) {
                if (!CollectionUtil.isEmpty(chargings)) {
                    for (CashierCommodityModel charging : chargings) {
                        commodityList.remove(charging);
                    }
                }
                commodityList.remove(commodity);
                toRemoveMainCommodities.add(commodity);
            } else {
                // 其加料是次卡，移除
                if (!CollectionUtil.isEmpty(chargings)) {
                    int count = 0;
                    for (CashierCommodityModel charging : chargings) {
                        if (charging.getTimesCardId() != null) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        for (CashierCommodityModel charging : chargings) {
                            commodityList.remove(charging);
                        }
                        commodityList.remove(commodity);
                        toRemoveMainCommodities.add(commodity);
                    }
                }
            }
        }
        if (CollectionUtil.isEmpty(toRemoveMainCommodities)) return;
        // remove from main commodities
        for (CashierCommodityModel subCommodity : toRemoveMainCommodities) {
            mainCommodities.remove(subCommodity);
        }
    }

    @Override
    public void onDestroyView() {
        // The callback gets null before the view is torn down.
        if (callback != null) {
            callback.callback(null);
        }
        super.onDestroyView();
    }

    @Deprecated
    private void checkStockTakingStatus() {
        if (CollectionUtil.isEmpty(commodityList)) return;
        List<Long> commodityIds = new ArrayList<>();
        for (CashierCommodityModel commodity : commodityList) {
            if (!commodity.isNoCode() && !FormatUtils.isEmptyText(commodity.getCommodityId())) {
                commodityIds.add(SafeUtil.toBLong(commodity.getCommodityId()));
            }
        }
        if (CollectionUtil.isEmpty(commodityIds)) return;
        // Loading is shown only once there is at least one id to send, and both outcomes hide it.
        showDefaultLoading();
        QueryGoodsStockTakingStatusParam param = new QueryGoodsStockTakingStatusParam();
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setCommodityIds(commodityIds);
        ApiServiceManager.getInstance().request(new IRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                CheckGoodsStockTakingStatusModel data = (CheckGoodsStockTakingStatusModel) result;
                Logger.d("检查商品盘点状态成功 ### data = " + data);
                hideLoading();
                List<Long> stockinggommodityIds;
                Boolean isStocking = data.getIsStocking();
                // Flags are set only when isStocking is true and the id list is non-empty; ids are
                // compared as strings against each row's commodity id.
                if (isStocking != null && isStocking && CollectionUtil.isNotEmpty(stockinggommodityIds = data.getStockinggommodityIds())) {
                    for (Long commodityId : stockinggommodityIds) {
                        for (CashierCommodityModel commodity : commodityList) {
                            if (SafeUtil.toString(commodityId).equals(commodity.getCommodityId())) {
                                commodity.setStockTakingStatus(true);
                            }
                        }
                    }
                    // refresh list
                    refundAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Logger.d("检查商品盘点状态失败 message = " + errorMessage);
                hideLoading();
                ToastCommom.show(context, errorMessage);
            }
        }).checkGoodsStockTakingStatus(param);
    }

    // 获取退货金额
    public static double getRefundSumPrice(CashierCommodityModel commodity) {
        double total;
        if (commodity.getOriginalBuyNumber() == commodity.getCommodityNumber()) {
            total = commodity.getSumPrice();
        } else {
            total = MoneyCalculator.multiply(MoneyCalculator.divide(commodity.getSumPrice(), commodity.getOriginalBuyNumber()), commodity.getCommodityNumber());
            // round here
            total = MoneyCalculator.roundTo(total, 2);
        }
        return total;
    }

    /**
     * Converts the order's pay way code into the soft-pay value given to settlement; unknown codes
     * fall through to -1.
     */
    int toPaySoftType(int payWay) {
        if (payWay == 1) {
            return -1;
        } else if (payWay == 9 || payWay == 10 || payWay == 2) {
            return 0;
        } else if (payWay == 3) {
            return 1;
        } else if (payWay == 11) {
            return 1;
        } else {
            return -1;
        }
    }

}
