/*
 * Handles a pushed order id: handleOrderById refreshes the order list, fetches the order details,
 * announces the table by voice and then prints. The type argument only selects the voice prompt
 * code. printOrderTicket builds the receipt from the session, the template cache and the order,
 * and merges identical commodities into lines. When the converted commodity list is non-empty, it
 * attaches a kitchen ticket. Everything is sent in one OFFLINE_ORDER dispatch to the default
 * serial printer. A failed or empty lookup ends with a log line and a toast.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.order;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.presenter.CashierDeskPreseter;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.fragment.order.OrderBillFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderDetailFragment;
import com.dravivia.pos.presentation.view.fragment.order.OrderDetailQuery;
import com.dravivia.pos.presentation.view.fragment.order.OrderDisplayUtil;
import com.dravivia.pos.presentation.view.fragment.order.OrderPrintHandler;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CommodityMergeUtil;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.List;

/**
 * A new instance is created by ScanCodeOrderDispatcher for each push; it keeps no state beyond the
 * context.
 */
public class ScanCodeOrderHandler {
    /**
     * Application context taken at construction, used for toasts, string resources and the pay-way
     * name.
     */
    private Context context;

    private final static String TAG = "ScanCodeOrderHandler";

    public ScanCodeOrderHandler() {
        context = App.getInstance().getApplicationContext();
    }

    /**
     * 处理云端Push的订单
     */
    public void handleOrderById(Long orderId, final int type) {
        // A null id is logged and dropped before any refresh or query.
        if (orderId == null) {
            Logger.t(TAG).d("快餐模式... 订单ID为空...");
            return;
        }

        // 更新订单页
        OrderBillFragment.postRefreshEvent();

        // The order page refresh above is posted before this query, so it happens even when the
        // lookup fails.
        new OrderDetailQuery()
                .queryOrderDetails(orderId, new CashierDeskPreseter.QueryOrderDetailsView() {
                    @Override
                    public void queryOrderDetailsSuccess(OrderDetailDto result) {
                        Logger.t(TAG).d("快餐模式订单查询... 成功... result = " + result);

                        // 处理订单信息为空
                        if (result == null) {
                            Logger.t(TAG).d("快餐模式订单查询... 失败... 订单信息为空...");
                            // A null result counts as a failure: the empty-order message is shown,
                            // with no voice and no print.
                            ToastCommom.ToastShow(
                                    context,
                                    context.getResources().getString(
                                            R.string.scan_qr_code_order_food_order_info_is_empty)
                            );
                            return;
                        }
                        // 语音播报桌位
                        String tableNumber;
                        // For the announcement, area and desk names are joined directly, without
                        // safeText; e.g. "A" and "3" give "A3".
                        String areaName = result.getAreaName();
                        String deskName = result.getDeskName();
                        tableNumber = areaName + deskName;
                        // Type 1 selects voice code 0 and any other value selects 3; the
                        // announcement is made before the ticket is built.
                        VoicePlayer.getInstance().play(type == 1?0:3 ,tableNumber);
                        // 处理快餐点餐小票打印
                        printOrderTicket(result);
                    }

                    @Override
                    public void queryOrderDetailsFail(int errCode, String errMsg) {
                        Logger.t(TAG).d("快餐模式订单查询... 失败... errCode = " + errCode + " errMsg = " + errMsg);
                        // Only errMsg reaches the user; errCode is only logged.
                        ToastCommom.ToastShow(context, errMsg);
                    }

                });
    }

    /**
     * 处理快餐模式打印
     */
    private void printOrderTicket(OrderDetailDto result) {
        if (result == null) {
            return;
        }

        String tableNum;
        List<Commodity> commodityList;
        Commodity commodity;

        // Header texts come from the session and template cache at print time, not from the order.
        OrderTicketParam param = new OrderTicketParam();
        // 店铺名称
        param.setShopName(SessionManager.getInstance().getShopName());
        // 收银员
        param.setCashierName(SessionManager.getInstance().getCashierName());
        // 头部广告
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        // 尾部广告
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        // 订单号
        param.setOrderNo(String.valueOf(result.getOrderNo()));
        // 下单时间
        param.setSettleDate(result.getCreateTime());
        // 结算方式
        param.setSettleType(OrderDisplayUtil.getPayWayName(context, result.getPayWay()));
        // 桌位号
        tableNum = FormatUtils.safeText(result.getAreaName()) + FormatUtils.safeText(result.getDeskName());

        // The desk number is built with safeText on each part, unlike the voice text.
        param.setDeskNumber(tableNum);

        // The number set here is later copied to the kitchen ticket's card number.
        param.setNumber(result.getNumber());

        // 商品列表
        commodityList = new ArrayList<>();
        // 获取订单商品数据
        List<OrderDetailDto.OrderCommodity> orderCommodities = OrderDetailFragment.buildCommodityList(result);
        // 同商品合并
        if (orderCommodities != null) {
            // The merge runs in place, so the receipt lines and the kitchen conversion below both
            // see the merged list.
            CommodityMergeUtil.mergeOrderCommodities(false, orderCommodities);
            for (OrderDetailDto.OrderCommodity tempCommodity : orderCommodities) {
                // 同商品合并逻辑
                int mergeCount = tempCommodity.getMergeCount();
                // A merge count of 0 means a single item. For example, count 2 with merge count 3
                // prints count 6 and a total of 6 times the unit price.
                if (mergeCount == 0) {
                    mergeCount = 1;
                }

                commodity = new Commodity();
                commodity.setName(tempCommodity.getName());

                // Type 2 counts use formatWeightCount; all other types use formatCount.
                if (tempCommodity.getType() == 2) {
                    commodity.setCount(FormatUtils.formatWeightCount(tempCommodity.getCount() * mergeCount));
                } else {
                    commodity.setCount(FormatUtils.formatCount(tempCommodity.getCount() * mergeCount));
                }
                commodity.setPrice(FormatUtils.formatMoney(tempCommodity.getPrice()));
                // The total uses the merged count, with 2 passed as the last argument to
                // MoneyCalculator.multiply.
                commodity.setTotalPrice(FormatUtils.formatMoney(MoneyCalculator.multiply(tempCommodity.getCount() * mergeCount
                        , tempCommodity.getPrice(), 2)));

                // The taste field is set only when the combined note and tastes remark is
                // non-empty.
                String remark = CashierCommodityModel.getMutilRemark(tempCommodity.getNote(), tempCommodity.getTastes());
                if (!TextUtils.isEmpty(remark)) {
                    commodity.setTaste(remark);
                }
                // 套餐子商品列表
                commodity.setChargingData(OrderPrintHandler.buildChargingCommodity(result, tempCommodity));
                commodityList.add(commodity);
            }
        }
        // With a null commodity list the receipt still prints with no lines. The discount below is
        // total minus paid, e.g. 50.00 and 45.00 give 5.00. Member fields are filled only for a
        // positive member id, with balances shown as "--".
        param.setCommodities(commodityList);

        // 应收金额
        param.setShouldReceiveAmount(FormatUtils.formatMoney(result.getTotalPrice()));
        // 优惠金额
        param.setPreferentialAmount(FormatUtils.formatMoney(MoneyCalculator.subtract(result.getTotalPrice(), result.getPaidAmount())));
        // 实收金额
        param.setActualReceiveAmount(FormatUtils.formatMoney(result.getPaidAmount()));
        // 收款金额
        param.setRecevieAmount(FormatUtils.formatMoney(result.getCollection()));
        // 找零金额
        param.setChangeAmount(FormatUtils.formatMoney(result.getChanges()));

        // 会员信息
        if (result.getMemberId() > 0) {
            // 手机号码
            param.setMemberPhone(result.getCustomerPhone());
            // 获得积分
            param.setMemberGetPoint(FormatUtils.formatCount(result.getPoint()));
            // 积分抵扣
            param.setMemberDeductionPoint(FormatUtils.formatMoney(result.getPointDeduction()));
            // 当前积分
            param.setMemberPointBalance("--");
            // 当前储值
            param.setMemberStoreValueBalance("--");
        }

        // 用餐方式
        param.setDinnerType(result.getDinnerType());

        // 订单备注
        param.setOrderRemark(result.getRemark());
        // 打包费
        param.setPackAmount(FormatUtils.formatAmount(result.getPackAmount()));


        //设置后台样式
        TicketConfigureParm configureParm = new TicketConfigureParm();
        // One converted TicketConfigureParm is shared by the receipt and any kitchen ticket.
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        //材料单参数
        DeskMakeOrderTicketParam kitchenTicketParam = new DeskMakeOrderTicketParam();
        // The kitchen header mirrors the receipt header; no order type or take-meal number is set
        // here.
        kitchenTicketParam.setShopName(SessionManager.getInstance().getShopName());
        kitchenTicketParam.setCashierName(SessionManager.getInstance().getCashierName());
        kitchenTicketParam.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        kitchenTicketParam.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        kitchenTicketParam.setOrderNo(String.valueOf(result.getOrderNo()));
        kitchenTicketParam.setSettleDate(result.getCreateTime());
        // Desk and card number are read back from param, so param must be filled first.
        kitchenTicketParam.setDeskNumber(param.getDeskNumber());
        kitchenTicketParam.setCardNumber(param.getNumber());
        kitchenTicketParam.setType(6);
        kitchenTicketParam.setNeedPrint(true);
        kitchenTicketParam.setOrderRemark(result.getRemark());
        kitchenTicketParam.setDinnerType(result.getDinnerType());

        // Merged lines become couldCommodities; the raw order details become canNotCommodities,
        // the list searched for related items.
        List<CashierCommodityModel> couldCommodities = OrderDetailDto.convert(orderCommodities);
        List<CashierCommodityModel> canNotCommodities = OrderDetailDto.convert(result.getOrderDetails());
        //关联商品
        if (!CollectionUtil.isEmpty(couldCommodities)) {
            // Every merged model gets its kitchen description and related Commodity before the
            // list is converted.
            for (CashierCommodityModel model : couldCommodities) {
                String description = ChargingCommodityHelper.buildChargingDescription(model, canNotCommodities);
                model.setRelationInfoForKitchen(description);
                Commodity newDescription = ChargingCommodityHelper.buildChargingCommodity(model, canNotCommodities);
                model.setRelationInfoCommodity(newDescription);
            }
            kitchenTicketParam.setCommodities(CashierCommodityModel.convert(couldCommodities));
            kitchenTicketParam.setConfigureParam(configureParm);
            // The kitchen ticket is attached only when the merged list converts to a non-empty
            // list.
            param.setKitchenOrderTicketParam(kitchenTicketParam);
        }

        // The receipt and any kitchen ticket go out in a single dispatchPrint call with the same
        // fixed flags for every order.
        TicketType ticketType = TicketType.OFFLINE_ORDER;
        //打印小票
        SerialPrinterHandler.createDefault()
                .dispatchPrint(ticketType, param, null, true, false, false);
    }
}
