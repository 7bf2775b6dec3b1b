/*
 * Reprints a receipt for an order that has already been loaded. The caller first passes the order
 * through setOrderDetail. printOrderTicket then takes the cashier-point printer configs, using a
 * single one directly or asking through PrintDialog when there are several, marks each config's
 * print count and stores the chosen list. dispatchPrint picks one of four builders by order type,
 * and each fills a ticket param from the session, the ticket template cache and the order and
 * sends it through a SerialPrinterHandler made from the stored configs. Two public static helpers
 * build the add-on line shown under a commodity.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PrintDialog;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CommodityMergeUtil;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketPrinterHelper;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.MemberRechargeTicketParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.List;

/**
 * 补打小票处理类
 */
public class OrderPrintHandler {

    /**
     * Log tag used only by the Logger.t calls in dispatchPrint; the other methods log without it.
     */
    private static final String TAG = "OrderMgrPrintHandler";

    /**
     * Used for toasts, resource strings, the printer choice dialog and pay-way names.
     */
    private Context context;

    public OrderPrintHandler(Context context) {
        this.context = context;
    }

    /** 查询到的订单详情 */
    private OrderDetailDto orderDetail;
    /** 查询到的订单商品 */
    private List<OrderDetailDto.OrderCommodity> orderCommodities;
    /** 收银点打印机配置信息 */
    private List<TicketPrinterCfgModel> printerConfigs;

    /**
     * Must be called before printOrderTicket: markPrintCount reads the order type from this field
     * as soon as a config carries a print count model, and dispatchPrint prints nothing while it
     * is null.
     */
    public void setOrderDetail(OrderDetailDto orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * printOrderTicket overwrites this field with the configs it picks, so a value set here
     * beforehand is replaced before any ticket is printed.
     */
    public void setPrinterConfigs(List<TicketPrinterCfgModel> printerConfigs) {
        this.printerConfigs = printerConfigs;
    }

    /**
     * 补打小票主方法
     */
    public void printOrderTicket() {
        // The list is fetched fresh on every call instead of being taken from the printerConfigs
        // field, and an empty result stops here with a toast.
        List<TicketPrinterCfgModel> all = TicketPrinterHelper.getPointTypeZeroConfigs();   // 收银点打印机配置信息
        Logger.d("查找所有收银点打印机配置 ### all.size = " + all.size());
        Logger.d("查找所有收银点打印机配置 ### all = " + all);
        if (CollectionUtil.isEmpty(all)) {
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_has_no_printer_configuration));
            return;
        }

        // With exactly one printer no dialog is shown and that printer is used directly; with two
        // or more the user picks through PrintDialog and printing waits for its callback.
        if (all.size() == 1) {
            for (TicketPrinterCfgModel printerConfig : all) {
                TicketPrintCountModel model = printerConfig.getPrintCountModel();
                if (model != null) {
                    // markPrintCount changes the model in place and it is then set back on the
                    // config, so the config handed to SerialPrinterHandler carries the count for
                    // this order type; configs without a model are left as they are.
                    markPrintCount(model);
                    printerConfig.setPrintCountModel(model);
                }
            }
            setPrinterConfigs(all);
            dispatchPrint();
        } else {
            final PrintDialog printDialog = new PrintDialog(context, true);
            printDialog.show();
            printDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                @Override
                public void onResult(Object result) {
                    // A null result returns without dismissing, so the dialog stays open.
                    if (result == null) {
                        return;
                    }
                    List<TicketPrinterCfgModel> list = (List<TicketPrinterCfgModel>) result;
                    // An empty selection only shows a toast and keeps the dialog open, so the user
                    // must pick at least one printer to go on.
                    if (CollectionUtil.isEmpty(list)) {
                        ToastCommom.ToastShow(context, context.getString(R.string.cashier_print_again_need_select_printer));
                    } else {
                        // The dialog is closed before the counts are marked and the ticket is
                        // built.
                        printDialog.dismiss();

                        for (TicketPrinterCfgModel printerConfig : list) {
                            TicketPrintCountModel model = printerConfig.getPrintCountModel();
                            if (model != null) {
                                markPrintCount(model);
                                printerConfig.setPrintCountModel(model);
                            }
                        }
                        setPrinterConfigs(list);
                        dispatchPrint();
                    }
                }
            });
        }
    }

    /**
     * 分发打印
     */
    private void dispatchPrint() {
        // Reached only after printOrderTicket has set printerConfigs; it checks the order, then
        // the configs, then the commodity list before choosing a builder.
        if (orderDetail == null) {
            Logger.t(TAG).d("订单管理 ### 补打小票，订单信息为空");
            return;
        }

        if (CollectionUtil.isEmpty(printerConfigs)) {
            Logger.t(TAG).d("订单管理 ### 补打小票，打印机配置信息为空");
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_get_cashier_point_printer_configuration_error));
            return;
        }

        Logger.t(TAG).d("订单管理 ### 补打小票，选择的打印机配置信息：" + printerConfigs);

        // The commodities are kept in the orderCommodities field, while the builders read the list
        // again through OrderDetailFragment.buildCommodityList.
        orderCommodities = orderDetail.getOrderDetails();   // 订单商品信息
        // Type 3 orders may have no commodities and still print, since printMemberRecharge uses
        // none; every other type with an empty or null commodity list stops here.
        if (orderDetail == null || (orderDetail.getOrderType() != 3 && CollectionUtil.isEmpty(orderCommodities))) {
            Logger.t(TAG).d("订单管理 ### 补打小票，订单信息为空， 没有商品信息");
            return;
        }

        // Types 1, 8, 9 and 10 share the offline receipt, 2 prints the return ticket, 3 the
        // recharge ticket and 4 the sign-bill receipt; any other type matches no case and prints
        // nothing.
        switch (orderDetail.getOrderType()) {
            case 1:
            case 8:
            case 9:
            case 10:
                printOfflineOrder();
                break;

            case 2:
                printReturnOrder();
                break;

            case 3:
                printMemberRecharge();
                break;

            case 4:
                printSignBillOrder();
                break;
        }
    }

    /**
     * 打印离线收款单
     */
    private void printOfflineOrder() {
        if (CollectionUtil.isEmpty(printerConfigs)) {
            Logger.d("订单补打小票 ### 获取收银点打印机配置失败");
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_get_cashier_point_printer_configuration_error));
            return;
        }
        if (orderDetail == null) {
            return;
        }

        OrderTicketParam param = new OrderTicketParam();
        // 基本信息
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
        param.setOtherField(orderDetail.getOtherField());
        param.setSettleDate(orderDetail.getCreateTime());
        param.setSettleType(OrderDisplayUtil.getPayWayName(context, orderDetail.getPayWay()));

        // 桌号，取号
        param.setDeskNumber(FormatUtils.nullToEmpty(orderDetail.getAreaName()) + FormatUtils.nullToEmpty(orderDetail.getDeskName()));
        param.setNumber(orderDetail.getNumber());

        // Only type 8 orders get the order-type label and a take-meal number; the number is null
        // when the order has no offline field, and types 1, 9 and 10 leave both unset.
        if (orderDetail.getOrderType() == 8) {
            param.setOrderType("自助收银"); // 类型为自助收银
            param.setTakeMealsNumber(orderDetail.getOrderOfflineField() == null ? null : orderDetail.getOrderOfflineField().getTakeMealNum()); // 取餐号
        }

        // 商品列表
        List<Commodity> commodities = new ArrayList<>();
        // The builder's list, not the orderCommodities field, feeds the ticket;
        // mergeOrderCommodities is run on it with false before the loop, and the loop then scales
        // each item by its merge count.
        List<OrderDetailDto.OrderCommodity> sunCommodities = OrderDetailFragment.buildCommodityList(orderDetail);
        if (sunCommodities != null) {    // 可能为null
            CommodityMergeUtil.mergeOrderCommodities(false, sunCommodities);
            for (OrderDetailDto.OrderCommodity item : sunCommodities) {
                // A merge count of 0 is read as 1, so items that were not merged keep their own
                // count; an item with count 2 and merge count 3 prints a count of 6.
                int mergeCount = item.getMergeCount();
                if (mergeCount == 0)
                    mergeCount = 1;

                Commodity commodity = new Commodity();
                commodity.setName(item.getName());
                double realCount = item.getCount() * (double) mergeCount;
                // Type 2 items take the weight format for their count, all others the plain count
                // format.
                if (item.getType() == 2)
                    commodity.setCount(FormatUtils.formatWeightCount(realCount));
                else
                    commodity.setCount(FormatUtils.formatCount(realCount));
                commodity.setPrice(FormatUtils.formatMoney(item.getPrice()));

                // The line total is the merged count times the price, rounded to two places: 6 at
                // 12.5 gives 75.00.
                double totalPrice = MoneyCalculator.multiply(realCount, item.getPrice(), 2);
                commodity.setTotalPrice(FormatUtils.formatMoney(totalPrice));

                // The taste line is set only when the note and tastes combine into non-empty text.
                String mutilRemark = CashierCommodityModel.getMutilRemark(item.getNote(), item.getTastes());
                if (!TextUtils.isEmpty(mutilRemark)) {
                    commodity.setTaste(mutilRemark);
                }
                // 加料
                Commodity chargingCommodity = buildChargingCommodity(orderDetail, item);
                // buildChargingCommodity gives null when the item has no add-on relation data, and
                // the commodity then has no charging line.
                commodity.setChargingData(chargingCommodity);

                commodities.add(commodity);
            }
        }
        param.setCommodities(commodities);

        // 其它信息
        param.setShouldReceiveAmount(FormatUtils.formatMoney(orderDetail.getTotalPrice()));
        // The discount shown is total price minus paid amount, so an order of 100.00 paid with
        // 88.00 prints 12.00.
        param.setPreferentialAmount(FormatUtils.formatMoney(MoneyCalculator.subtract(orderDetail.getTotalPrice(), orderDetail.getPaidAmount())));
        param.setActualReceiveAmount(FormatUtils.formatMoney(orderDetail.getPaidAmount()));
        param.setRecevieAmount(FormatUtils.formatMoney(orderDetail.getCollection()));
        param.setChangeAmount(FormatUtils.formatMoney(orderDetail.getChanges()));
        param.setDinnerType(orderDetail.getDinnerType());
        param.setOrderRemark(orderDetail.getRemark());

        // 打包费
        String packAmount = null;
        // Without a pack amount the field stays null instead of being formatted as zero.
        if (orderDetail.getPackAmount() != null) {
            packAmount = FormatUtils.formatAmount(orderDetail.getPackAmount());
        }
        param.setPackAmount(packAmount);

        // 会员
        if (orderDetail.getMemberId() > 0) {
            // This block runs only for orders with a member id above zero. Points earned are the
            // larger of point and addPoint truncated by intValue, so point 5 with addPoint 7 shows
            // 7.
            double getPoint = Math.max(orderDetail.getPoint(), orderDetail.getAddPoint().intValue());   // 获得的积分数
            param.setMemberPhone(orderDetail.getCustomerPhone());
            param.setMemberGetPoint(FormatUtils.formatCount(getPoint));
            param.setMemberDeductionPoint(FormatUtils.formatMoney(orderDetail.getPointDeduction()));
            param.setMemberPointBalance(orderDetail.memberPointBalance);
            param.setMemberStoreValueBalance(orderDetail.memberStoreValueBalance);
        }

        TicketConfigureParm configureParm = new TicketConfigureParm();
        // Each of the four builders converts the cached template attributes into ticket config
        // items the same way, so all ticket types follow one cached template.
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // 分发打印数据
        SerialPrinterHandler handler = SerialPrinterHandler.createFromConfigs(printerConfigs);
        // A new handler is built from the selected configs on every print, and the param goes out
        // under the offline-order ticket type.
        handler.dispatchPrint(TicketType.OFFLINE_ORDER, param, null, true, false, false);
    }

    /**
     * 打印退货单
     */
    private void printReturnOrder() {
        // Unlike the offline and recharge builders, this one has no guards of its own and relies
        // on dispatchPrint having checked the order and the configs.
        ReturnOrderTicketParam param = new ReturnOrderTicketParam();
        // 基本信息
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
        param.setSettleDate(orderDetail.getCreateTime());

        // 商品列表
        List<Commodity> commodities = new ArrayList<>();
        List<OrderDetailDto.OrderCommodity> sunCommodities = OrderDetailFragment.buildCommodityList(orderDetail);
        if (sunCommodities != null) {    // 可能为null
            // mergeOrderCommodities is called with true here, while the sale builders pass false.
            CommodityMergeUtil.mergeOrderCommodities(true, sunCommodities);
            for (OrderDetailDto.OrderCommodity item : sunCommodities) {
                int mergeCount = item.getMergeCount();
                if (mergeCount == 0)
                    mergeCount = 1;

                Commodity commodity = new Commodity();
                commodity.setName(item.getName());
                // Counts and prices come from the refund fields, so a returned line of 2 at 9.9
                // shows 19.80; the total is multiplied as text, rounded to two places and
                // formatted with formatAmount instead of formatMoney.
                double realCount = item.getRefundCount() * (double) mergeCount;
                if (item.getType() == 2)
                    commodity.setCount(FormatUtils.formatWeightCount(realCount));
                else
                    commodity.setCount(FormatUtils.formatCount(realCount));
                commodity.setPrice(FormatUtils.formatAmount(item.getRefundPrice()));

                String totalPrice = MoneyCalculator.multiplyText(String.valueOf(realCount), String.valueOf(item.getRefundPrice()), 2);
                commodity.setTotalPrice(FormatUtils.formatAmount(totalPrice));

                String mutilRemark = CashierCommodityModel.getMutilRemark(item.getNote(), item.getTastes());
                if (!TextUtils.isEmpty(mutilRemark)) {
                    commodity.setTaste(mutilRemark);
                }
                // 加料
                Commodity chargingCommodity = buildChargingCommodity(orderDetail, item);
                commodity.setChargingData(chargingCommodity);

                commodities.add(commodity);
            }
        }
        param.setCommodities(commodities);

        // 其它信息
        param.setBackAmount(FormatUtils.formatMoney(orderDetail.getRefundAmount()));

        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // 分发打印数据
        SerialPrinterHandler handler = SerialPrinterHandler.createFromConfigs(printerConfigs);
        handler.dispatchPrint(TicketType.RETURN_ORDER, param, null, true, false, false);
    }

    /**
     * 打印充值单
     */
    private void printMemberRecharge() {
        // Recharge tickets carry no commodity list and print only amounts, pay way and member
        // phone, which is why dispatchPrint lets type 3 through without commodities.
        if (CollectionUtil.isEmpty(printerConfigs)) {
            Logger.d("订单补打小票 ### 获取收银点打印机配置失败");
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_get_cashier_point_printer_configuration_error));
            return;
        }
        if (orderDetail == null) {
            return;
        }

        MemberRechargeTicketParam param = new MemberRechargeTicketParam();
        // 基本信息
        param.setShopName(SessionManager.getInstance().getShopName());
        // The cashier name is left blank on recharge tickets, unlike the other three builders.
        param.setCashierName("");
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setSettleDate(orderDetail.getCreateTime());
        param.setPayTpye(FormatUtils.nullToEmpty(OrderDisplayUtil.getPayWayName(context, orderDetail.getPayWay())));
        param.setMemberPhone(orderDetail.getCustomerPhone());
        // The recharge amount is the paid amount, and the gift amount is the given balance.
        param.setRechargeAmount(FormatUtils.formatMoney(orderDetail.getPaidAmount()));
        param.setGiveAmount(FormatUtils.formatMoney(orderDetail.getGivenBalance()));
        // The stored-value total is the literal text -- and not a value from the order.
        param.setStoredValueTatalAmount("--");

        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // 分发打印数据
        SerialPrinterHandler handler = SerialPrinterHandler.createFromConfigs(printerConfigs);
        handler.dispatchPrint(TicketType.MEMBER_RECHARGE, param, null, true, false, false);
    }

    /**
     * 打印签单（购物小票）
     */
    private void printSignBillOrder() {
        // Builds the same OrderTicketParam as the offline receipt, but with a fixed sign-bill
        // settle type, the signer's name and no desk, take-meal or pack data; like
        // printReturnOrder it relies on dispatchPrint's checks.
        OrderTicketParam param = new OrderTicketParam();
        // 基本信息
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
        param.setSettleDate(orderDetail.getCreateTime());
        param.setSettleType("签单支付");
        param.setSignBillPerson(FormatUtils.nullToEmpty(orderDetail.getSignBillPerson()));

        // 商品列表
        List<Commodity> commodities = new ArrayList<>();
        List<OrderDetailDto.OrderCommodity> sunCommodities = OrderDetailFragment.buildCommodityList(orderDetail);
        if (sunCommodities != null) {    // 可能为null
            CommodityMergeUtil.mergeOrderCommodities(false, sunCommodities);
            for (OrderDetailDto.OrderCommodity item : sunCommodities) {
                int mergeCount = item.getMergeCount();
                if (mergeCount == 0)
                    mergeCount = 1;

                Commodity commodity = new Commodity();
                commodity.setName(item.getName());
                double realCount = item.getCount() * (double) mergeCount;
                if (item.getType() == 2)
                    commodity.setCount(FormatUtils.formatWeightCount(realCount));
                else
                    commodity.setCount(FormatUtils.formatCount(realCount));
                commodity.setPrice(FormatUtils.formatMoney(item.getPrice()));

                double totalPrice = MoneyCalculator.multiply(realCount, item.getPrice(), 2);
                commodity.setTotalPrice(FormatUtils.formatMoney(totalPrice));

                String mutilRemark = CashierCommodityModel.getMutilRemark(item.getNote(), item.getTastes());
                if (!TextUtils.isEmpty(mutilRemark)) {
                    commodity.setTaste(mutilRemark);
                }

                // 加料
                Commodity chargingCommodity = buildChargingCommodity(orderDetail, item);
                commodity.setChargingData(chargingCommodity);

                commodities.add(commodity);
            }
        }
        param.setCommodities(commodities);

        // 其它信息
        param.setShouldReceiveAmount(FormatUtils.formatMoney(orderDetail.getTotalPrice()));
        // The whole total is shown as discount and the paid, received and change amounts as zero,
        // so a 50.00 sign-bill order prints 50.00 due, 50.00 discount and 0.00 paid.
        param.setPreferentialAmount(FormatUtils.formatMoney(orderDetail.getTotalPrice()));
        param.setActualReceiveAmount("0.00");
        param.setRecevieAmount(FormatUtils.formatMoney(0.0));
        param.setChangeAmount(FormatUtils.formatMoney(0.0));

        // 会员
        if (!TextUtils.isEmpty(orderDetail.getCustomerPhone())) {
            // Member data is printed when a customer phone is present rather than when a member id
            // is set as in printOfflineOrder, and points follow the same larger-of rule.
            double getPoint = Math.max(orderDetail.getPoint(), orderDetail.getAddPoint().intValue());   // 获得的积分数
            param.setMemberPhone(orderDetail.getCustomerPhone());
            param.setMemberGetPoint(FormatUtils.formatCount(getPoint));
            param.setMemberDeductionPoint(FormatUtils.formatMoney(orderDetail.getPointDeduction()));
            param.setMemberPointBalance(orderDetail.memberPointBalance);
            param.setMemberStoreValueBalance(orderDetail.memberStoreValueBalance);
        }

        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // 分发打印数据
        SerialPrinterHandler handler = SerialPrinterHandler.createFromConfigs(printerConfigs);
        // Sign-bill orders go out as the offline-order ticket type, matching markPrintCount, which
        // marks the offline count for type 4.
        handler.dispatchPrint(TicketType.OFFLINE_ORDER, param, null, true, false, false);
    }

    /**
     * Sets the count to 1 for the current order type: types 1 and 4 mark the offline count, 2 the
     * return count and 3 the recharge count, while 8, 9, 10 and any other type leave the model
     * unchanged. It reads orderDetail, so setOrderDetail must come first.
     */
    private void markPrintCount(TicketPrintCountModel model) {
        switch (orderDetail.getOrderType()) {
            case 1:
                model.setOfflineOrderCount(1);
                break;
            case 2:
                model.setReturnOrderCount(1);
                break;
            case 3:
                model.setMemberRechargeCount(1);
                break;
            case 4:
                model.setOfflineOrderCount(1);
                break;
        }
    }

    /**
     * Builds one add-on line for a commodity from a given list. Relation items are recovered from
     * its sunId, and each item is matched to a child of sunCommodities first by stored local id
     * (result 1), or, when the match gives -1, by equal commodity id and exact count for a child
     * of commodity type 2. Matched totals are summed with getTotalAmount, which uses return
     * amounts when isReturn is true. Null is returned for a null commodity, no relations or an
     * empty list.
     */
    public static Commodity buildChargingCommodityByList(OrderDetailDto.OrderCommodity orderCommodity,
                                                            List<OrderDetailDto.OrderCommodity> sunCommodities,
                                                            boolean isReturn) {
        if (orderCommodity == null) {
            return null;
        }
        List<ChargingRelationItem> relationItems = CashierCommodityModel.recoveryChargingRelationData(orderCommodity.getSunId());
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }
        if (CollectionUtil.isEmpty(sunCommodities)) {
            return null;
        }
        StringBuilder sbBuilder = new StringBuilder();
        double chargingAmount = 0.0;
        for (int i = 0; i < relationItems.size(); i++) {
            ChargingRelationItem item = relationItems.get(i);
            long commodityId = item.getCommodityId();
            double commodityNumber = item.getCommodityNumber();

            for (OrderDetailDto.OrderCommodity child : sunCommodities) {
                // The break after a match makes each relation item add at most one child.
                int result = CashierCommodityModel.matchRelationWithLocalId(child, item);
                if (result == 1) {
                    // 比对本地存储的localId
                    chargingAmount = MoneyCalculator.add(chargingAmount, OrderDetailDto.getTotalAmount(child, isReturn));
                    // The separator depends on the relation index, so matched add-ons Cheese x1
                    // and Egg x2 give the label Cheese x1，Egg x2 after the prefix.
                    if (i > 0) {
                        sbBuilder.append("，");
                    }
                    sbBuilder.append(child.getName()).append("x").append(FormatUtils.formatCount(child.getCount()));
                    break;
                } else if (result == -1 && commodityId == child.getCommodityId() && commodityNumber == child.getCount()) {
                    // 本地localId对应不上时，比对commodityId和数量
                    if (child.getCommodityType() == 2) {
                        chargingAmount = MoneyCalculator.add(chargingAmount, OrderDetailDto.getTotalAmount(child, isReturn));
                        if (i > 0) {
                            sbBuilder.append("，");
                        }
                        sbBuilder.append(child.getName()).append("x").append(FormatUtils.formatCount(child.getCount()));
                        break;
                    }
                }
            }
        }
        // A commodity is returned whenever relations and children exist, even if no child matched,
        // and then its name is only the prefix with a 0.00 total; add-ons of 2.00 and 3.00 give a
        // total of 5.00.
        Commodity commodity = new Commodity();
        commodity.setName("加料：" + sbBuilder.toString());
        commodity.setTotalPrice(FormatUtils.formatMoney(chargingAmount));

        return commodity;
    }

    /**
     * 根据订单商品的加料关系生成加料数据
     */
    public static Commodity buildChargingCommodity(OrderDetailDto orderDetail,
                                                   OrderDetailDto.OrderCommodity orderCommodity) {
        // This passes the merge count and the order's full detail list to ChargingCommodityHelper
        // and treats the order as a refund when its status is 3; it returns null when the
        // commodity has no relation data. orderCommodity must not be null, since its sunId is read
        // first.
        List<ChargingRelationItem> items = CashierCommodityModel.recoveryChargingRelationData(orderCommodity.getSunId());
        if (!CollectionUtil.isEmpty(items)) {
            int mergeCount = orderCommodity.getMergeCount();
            boolean isRefund = orderDetail.getStatus() == 3;
            return ChargingCommodityHelper.buildOrderChargingCommodity(mergeCount, items, orderDetail.getOrderDetails(), isRefund);
        }

        return null;
    }
}
