/*
 * Prints take-out order tickets on serial printers: regular order tickets, return tickets, and,
 * when printOrderTicket is called with fromNetwork false, order tickets carrying kitchen ticket
 * data on the default printer. A caller sets the order with setOrderDetail, then calls
 * printOrderTicket directly or calls reprintTicket. reprintTicket picks printer configurations,
 * directly when only one exists and otherwise through a PrintDialog, and routes by order status to
 * the order or return ticket. Printer configurations and the order's commodity list are kept in
 * fields shared between these steps. Each line's add-ons are found by matching recovered relation
 * items against the order's lines, giving either a priced summary or plain text.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.DateFormatUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.PrintDialog;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketPrinterHelper;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 外卖订单小票打印处理类
 *
 */

public class TakeOutOrderPrintHandler {

    private static final String TAG = "TakeOutOrderPrintHandler";

    /**
     * Needed for toasts, string resources and the print dialog.
     */
    private Context context;
    private TakeOutOrderDetailModel orderDetail;
    /**
     * Filled from the order by printTicketsByStatus, and by printOrderTicket when fromNetwork is
     * false; used for the emptiness check before status routing.
     */
    private List<TakeOutOrderDetailModel.TakeOutCommodityVOS> commodityVos;
    /**
     * Printers a ticket goes to; set by reprintTicket, by its dialog callback or by callers, and
     * each entry's print counts are overwritten before a reprint.
     */
    private List<TicketPrinterCfgModel> printerConfigs;

    public TakeOutOrderPrintHandler(Context context) {
        this.context = context;
    }

    /**
     * 设置外卖订单详情
     *
     * @param orderDetail 外卖订单详情
     */
    public void setOrderDetail(TakeOutOrderDetailModel orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * 设置选择的打印机配置
     *
     * @param printerConfigs 打印机配置
     */
    public void setPrinterConfigs(List<TicketPrinterCfgModel> printerConfigs) {
        this.printerConfigs = printerConfigs;
    }

    /**
     * 补打小票
     */
    public void reprintTicket() {
        // Only the configurations returned here are offered. With none, a toast is shown; with
        // exactly one, it is used without asking; with several, the user picks from a dialog.
        final List<TicketPrinterCfgModel> all = TicketPrinterHelper.getPointTypeZeroConfigs();
        Logger.d("查找所有收银点打印机配置 ### all.size = "+all.size());
        Logger.d("查找所有收银点打印机配置 ### all = "+all);
        if (CollectionUtil.isEmpty(all)) {
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_has_no_printer_configuration));
            return;
        }
        if (all.size() == 1) {
            setPrinterConfigs(all);
            printTicketsByStatus();
            return;
        }

        final PrintDialog dialog = new PrintDialog(context, true);
        dialog.show();
        dialog.setResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object result) {
                // A null result is ignored and an empty selection only shows a hint; in both cases
                // the dialog stays open so the user can choose again.
                if (result == null) return;
                List<TicketPrinterCfgModel> selectedList = (List<TicketPrinterCfgModel>) result;
                if (CollectionUtil.isEmpty(selectedList)) {
                    ToastCommom.ToastShow(context, context.getString(R.string.cashier_print_again_need_select_printer));
                    return;
                }
                // The dialog is dismissed only after a non-empty selection, which then replaces
                // printerConfigs before printing.
                dialog.dismiss();
                setPrinterConfigs(selectedList);
                printTicketsByStatus();

            }
        });

    }

    /**
     * 进行补打小票
     */
    private void printTicketsByStatus() {
        // The order and the printer configurations must both be present; a missing order is only
        // logged, while missing printers also raise a toast.
        if (orderDetail == null) {
            Logger.t(TAG).d("订单管理 ### 补打小票，订单信息为空");
            return;
        }

        if (CollectionUtil.isEmpty(printerConfigs)) {
            Logger.t(TAG).d("订单管理 ### 补打小票，打印机配置信息为空");
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_get_cashier_point_printer_configuration_error));
            return;
        }
        Logger.t(TAG).d("订单管理 ### 补打小票，选择的打印机配置信息："+printerConfigs);

        commodityVos = orderDetail.getTakeOutFoodOrderCommodityInfoVOS();
        // An order without commodity lines is only logged, and nothing is printed.
        if (orderDetail == null || CollectionUtil.isEmpty(commodityVos)) {
            Logger.t(TAG).d("订单管理 ### 补打小票，订单信息为空");
            return;
        }
        int status = orderDetail.getStatus();
        // Statuses 4, 5 and 10 print an order ticket. Statuses 6 and 7 print a return ticket only
        // when the order links an original order number, and an order ticket otherwise. Any other
        // status prints nothing and shows no message. Print counts are forced to one before each
        // print.
        switch (status) {
            case 4:
            case 5:
            case 10:
                applyNetworkOrderCount();
                printOrderTicket(true);
                break;
            case 6:
            case 7:
                if (TextUtils.isEmpty(orderDetail.getOriginalOrderNo())) { // 没有关联的原订单号
                    applyNetworkOrderCount();
                    printOrderTicket(true);
                } else {
                    applyReturnOrderCount();
                    printReturnTicket();
                }
                break;
        }
    }

    /**
     * 设置网络订单打印次数（1次）
     */
    private void applyNetworkOrderCount() {
        // Every configuration with a count model gets a network order count of 1, so a reprint
        // yields one copy per printer; configurations without a model are left as they are. The
        // change is made on the config objects themselves, so any list holding them sees it.
        for (TicketPrinterCfgModel configModel : printerConfigs) {
            TicketPrintCountModel printCountModel = configModel.getPrintCountModel();
            if (printCountModel != null) {
                printCountModel.setNetworkOrderCount(1);
                configModel.setPrintCountModel(printCountModel);
            }
        }
    }

    /**
     * 设置退单打印次数（1次）
     */
    private void applyReturnOrderCount() {
        // Works like applyNetworkOrderCount, but for the return order count; runs right before
        // printReturnTicket.
        for (TicketPrinterCfgModel configModel : printerConfigs) {
            TicketPrintCountModel printCountModel = configModel.getPrintCountModel();
            if (printCountModel != null) {
                printCountModel.setReturnOrderCount(1);
                configModel.setPrintCountModel(printCountModel);
            }
        }
    }

    /**
     * 打印外卖/预定订单小票
     *
     * @param fromNetwork true 使用所选打印机打印网络订单小票，false 附带厨打小票数据并使用默认打印机打印
     */
    public void printOrderTicket(final boolean fromNetwork) {
        // Selected printers are required only for a network print; the fromNetwork false path uses
        // the default printer handler and runs even when printerConfigs is empty.
        if (CollectionUtil.isEmpty(printerConfigs) && fromNetwork) {
            Logger.d("订单补打小票 ### 获取收银点打印机配置失败");
            ToastCommom.ToastShow(context, context.getString(R.string.cashier_get_cashier_point_printer_configuration_error));
            return;
        }

        // 非网络来单时重新获取商品列表
        if (!fromNetwork && orderDetail != null) {
            commodityVos = orderDetail.getTakeOutFoodOrderCommodityInfoVOS();
        }

        // A null order returns silently. This check comes after the printer check, so a network
        // print with no printers shows the toast even without an order.
        if (orderDetail == null) return;
        OrderTicketParam param = new OrderTicketParam();
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
        param.setSettleDate(orderDetail.getCreateTime());
        param.setSettleType(TakeOutOrderUtils.getPayTypeText(context, orderDetail.getPaySoft()));
        List<Commodity> commodityList = new ArrayList<>();
        // Each line becomes a Commodity with count, unit price, a two-decimal line total (count 3
        // at price 2.5 gives 7.5 before formatting) and its add-on summary or null.
        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> goods = TakeOutOrderDetailFragment.getOrderCommodities(orderDetail);
        if (goods != null) {
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS item : goods) {
                Commodity commodity = new Commodity();
                commodity.setName(item.getCommodityName());
                commodity.setCount(FormatUtils.formatCount(item.getCount().doubleValue()));
                commodity.setPrice(FormatUtils.formatPrice(item.getPrice()));
                commodity.setTotalPrice(FormatUtils.formatAmount(MoneyCalculator.multiply(item.getCount().doubleValue(), item.getPrice().doubleValue(), 2)));

                // 组装加料数据
                commodity.setChargingData(buildChargingCommodity(item));

                commodityList.add(commodity);
            }
        }
        param.setCommodities(commodityList);
        param.setShouldReceiveAmount(FormatUtils.formatPrice(orderDetail.getTotalPrice()));
        // The discount shown is total price minus paid amount, so a total of 30 with 25 paid gives
        // 5; both amounts are dereferenced, so neither may be null.
        param.setPreferentialAmount(FormatUtils.formatAmount(MoneyCalculator.subtract(orderDetail.getTotalPrice().doubleValue(), orderDetail.getPaidAmount().doubleValue())));
        param.setActualReceiveAmount(FormatUtils.formatPrice(orderDetail.getPaidAmount()));
        param.setSendAmount(FormatUtils.formatPrice(orderDetail.getSendAmount()));

        param.setTakeOutOrder(true);

        // 若是会员订单
        if (orderDetail.getMemberId() != null) {
            param.setMemberPhone(orderDetail.getMemberPhone());
            param.setMemberDeductionPoint("0");
            param.setMemberGetPoint(orderDetail.getAddPoint() == null ? "0" : String.valueOf(orderDetail.getAddPoint()));
            param.setMemberPointBalance(orderDetail.getPoint() == null ? "0" : String.valueOf(orderDetail.getPoint()));
            param.setMemberStoreValueBalance(orderDetail.getBalance() == null ? "0.00" : FormatUtils.formatPrice(orderDetail.getBalance()));
        }

        // 打印外卖特有信息
        param.setSendType(orderDetail.getSendType() == null ? 0 : orderDetail.getSendType()); // 为空时默认为0
        param.setReceiverName(orderDetail.getSendUserName()); // 收货人姓名
        param.setReceiverPhone(orderDetail.getSendPhone()); // 收货人电话
        param.setReceiverAddress(orderDetail.getSendAddress()); // 收货人收货地址
        param.setOrderRemark(orderDetail.getRemark()); // 订单备注
        // The pick-up date is reformatted from DateFormatUtil's source pattern to its target
        // pattern before formatText is applied.
        param.setPickUpDate(FormatUtils.formatText(DateFormatUtil.formatDate(orderDetail.getPickUpDate(), DateFormatUtil.SOURCE_PATTERN, DateFormatUtil.TARGET_PATTERN)));
        param.setReserveMobile(FormatUtils.formatText(orderDetail.getReservedMobile()));


        // One configure parameter, built from the cached template attributes, is shared by the
        // order ticket and, further down, by the kitchen ticket.
        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);
        // Network prints go to a handler built from the selected configurations. Both branches
        // dispatch as NETWORK_ORDER and pass only the ticket parameter.
        if (fromNetwork) {
            SerialPrinterHandler.createFromConfigs(printerConfigs)
                    .dispatchPrint(TicketType.NETWORK_ORDER, param, null, true, false, false);
        } else {
            // 厨打小票数据
            DeskMakeOrderTicketParam kitchenOrderTicketParam = new DeskMakeOrderTicketParam();
            kitchenOrderTicketParam.setShopName(SessionManager.getInstance().getShopName());
            kitchenOrderTicketParam.setCashierName(SessionManager.getInstance().getCashierName());
            kitchenOrderTicketParam.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
            kitchenOrderTicketParam.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
            kitchenOrderTicketParam.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
            kitchenOrderTicketParam.setSettleDate(orderDetail.getCreateTime());
            kitchenOrderTicketParam.setDeskNumber(param.getDeskNumber());
            kitchenOrderTicketParam.setCardNumber(param.getNumber());
            kitchenOrderTicketParam.setType(6);
            kitchenOrderTicketParam.setNeedPrint(true);
            kitchenOrderTicketParam.setOrderRemark(orderDetail.getRemark());
            kitchenOrderTicketParam.setDinnerType(null);

            // Kitchen data is attached only when the order has lines; otherwise the order ticket
            // is printed without it.
            if (!CollectionUtil.isEmpty(goods)) {
                List<Commodity> kitchenCommodities = new ArrayList<>();
                int serialNumber = 0;
                for (TakeOutOrderDetailModel.TakeOutCommodityVOS item : goods) {
                    Commodity kitchenCommodity = new Commodity();
                    kitchenCommodity.setCommodityId(
                            SafeUtil.toLong(item.getId())
                    );
                    kitchenCommodity.setCategoryId(
                            SafeUtil.toLong(item.getCategoryId())
                    );
                    // Serial numbers count from 1 in line order, so three lines are numbered 1, 2
                    // and 3.
                    kitchenCommodity.setSerialNumber(String.valueOf(++serialNumber));
                    kitchenCommodity.setName(item.getCommodityName());
                    kitchenCommodity.setCount(FormatUtils.formatCount(item.getCount().doubleValue()));
                    kitchenCommodity.setPrice(FormatUtils.formatPrice(item.getPrice()));
                    kitchenCommodity.setTotalPrice(FormatUtils.formatAmount(
                            MoneyCalculator.multiply(item.getCount().doubleValue(),
                                    item.getPrice().doubleValue(), 2)
                    ));
                    kitchenCommodity.setSpec(FormatUtils.formatText(item.getSpecification()));
                    // Kitchen lines carry add-ons as plain text from buildChargingText, not as the
                    // priced summary used on the order ticket.
                    kitchenCommodity.setCharging(TakeOutOrderPrintHandler.buildChargingText(item, orderDetail.getTakeOutFoodOrderCommodityInfoVOS()));

                    kitchenCommodities.add(kitchenCommodity);
                }
                kitchenOrderTicketParam.setCommodities(kitchenCommodities);

                kitchenOrderTicketParam.setConfigureParam(configureParm);
                param.setKitchenOrderTicketParam(kitchenOrderTicketParam);
            }

            // The default handler is used here, so printerConfigs and its adjusted counts play no
            // part.
            SerialPrinterHandler.createDefault()
                    .dispatchPrint(TicketType.NETWORK_ORDER, param, null, true, false, false);
        }
    }

    /**
     * 打印退单小票
     */
    private void printReturnTicket() {
        // Called only from printTicketsByStatus, which has already ensured a non-null order and a
        // non-empty printerConfigs.
        ReturnOrderTicketParam param = new ReturnOrderTicketParam();
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(String.valueOf(orderDetail.getOrderNo()));
        param.setSettleDate(orderDetail.getCreateTime());
        List<Commodity> commodityList = new ArrayList<>();
        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> goods = TakeOutOrderDetailFragment.getOrderCommodities(orderDetail);
        if (goods != null) {
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS item : goods) {
                Commodity commodity = new Commodity();
                commodity.setName(item.getCommodityName());
                commodity.setCount(FormatUtils.formatCount(item.getCount().doubleValue()));
                commodity.setPrice(FormatUtils.formatPrice(item.getPrice()));
                commodity.setTotalPrice(FormatUtils.formatAmount(MoneyCalculator.multiply(item.getCount().doubleValue(), item.getPrice().doubleValue(), 2)));

                // 组装加料数据
                commodity.setChargingData(buildChargingCommodity(item));

                commodityList.add(commodity);
            }
        }
        param.setCommodities(commodityList);
        // The refunded amount printed is the order's paid amount.
        param.setBackAmount(FormatUtils.formatPrice(orderDetail.getPaidAmount()));
        param.setSendAmount(FormatUtils.formatPrice(orderDetail.getSendAmount()));
        param.setTakeOutOrder(true);

        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);
        // Return tickets go to the selected configurations, whose return count was set to 1 just
        // before this call.
        SerialPrinterHandler.createFromConfigs(printerConfigs)
                .dispatchPrint(TicketType.RETURN_ORDER, param, null, true, false, false);
    }

    // 组装加料数据
    private Commodity buildChargingCommodity(TakeOutOrderDetailModel.TakeOutCommodityVOS item) {
        // Recovers the line's add-on relations by sun id and returns null when there are none;
        // orderDetail must be set because its full line list is searched.
        List<ChargingRelationItem> relationItems = CashierCommodityModel.recoveryChargingRelationData(item.getSunId());
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        for (ChargingRelationItem relationItem : relationItems) {
            // addMaterialId is filled from each relation's id before matching, on the recovered
            // objects themselves.
            relationItem.setAddMaterialId(String.valueOf(relationItem.getId()));
        }

        // 选取与relationItems匹配的OrderDetailModel.CommodityVos数据，同时计算加料总价
        Commodity chargingItem = buildChargingSummary(relationItems, orderDetail.getTakeOutFoodOrderCommodityInfoVOS());
        return chargingItem;
    }

    /**
     * 组装加料数据
     * <p>
     * 选取与relationItems匹配的OrderDetailModel.CommodityVos数据，同时计算加料总价
     *
     * @param relationItems  组合关系项
     * @param itemCommodityVos OrderDetailModel.CommodityVos(购物车)
     */
    public static Commodity buildChargingSummary(List<ChargingRelationItem> relationItems,
                                                 List<TakeOutOrderDetailModel.TakeOutCommodityVOS> itemCommodityVos) {
        // Returns null only when a list is empty; otherwise it always returns a Commodity whose
        // name starts with the fixed add-on prefix, even if no line matched.
        if (CollectionUtil.isEmpty(relationItems)) return null;
        if (CollectionUtil.isEmpty(itemCommodityVos)) return null;

        // 选取与relationItems匹配的OrderDetailModel.CommodityVos数据
        // 同时计算加料总价
        StringBuilder sb = new StringBuilder();
        double totalPrice = 0;
        // Each relation uses only the first order line that matchRelationWithLocalId scores as 1,
        // adding price times count to the total, so lines at 2 x 2 and 1 x 1 give 5.
        for (int i = 0; i < relationItems.size(); i++) {
            ChargingRelationItem relationItem = relationItems.get(i);
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS orderCommodityItem : itemCommodityVos) {
                if (CashierCommodityModel.matchRelationWithLocalId(orderCommodityItem,
                        relationItem) == 1) {
                    totalPrice = MoneyCalculator.add(totalPrice,
                            MoneyCalculator.multiply(orderCommodityItem.getPrice().doubleValue(),
                                    orderCommodityItem.getCount().doubleValue()));

                    // The separator depends on the relation index, so it goes before every match
                    // except the first relation's, even when the first relation found nothing.
                    if (i > 0) sb.append("，");
                    sb.append(orderCommodityItem.getCommodityName())
                            .append("x")
                            .append(FormatUtils.formatCount(
                                    orderCommodityItem.getCount().doubleValue()));
                    break;
                }
            }
        }
        Commodity chargingItem = new Commodity();
        chargingItem.setName("加料：" + sb.toString());
        chargingItem.setTotalPrice(FormatUtils.formatAmount(totalPrice));
        return chargingItem;
    }

    /**
     * 组装加料数据文本类型
     * <p>
     * 选取与ChargingRelationItem匹配的相关TakeOutCommodityVOS数据
     *
     * @param accessoryItem         TakeOutCommodityVOS
     * @param itemCommodityVosList TakeOutCommodityVOS(购物车)
     * @return 组装好的组装加料数据文本
     */
    public static String buildChargingText(TakeOutOrderDetailModel.TakeOutCommodityVOS accessoryItem, List<TakeOutOrderDetailModel.TakeOutCommodityVOS> itemCommodityVosList) {
        // Null comes back for a null line, for a line without add-on relations, or for an empty
        // line list; an empty string comes back when relations exist but none match.
        if (accessoryItem == null) return null;

        List<ChargingRelationItem> relationItems = CashierCommodityModel.recoveryChargingRelationData(
                accessoryItem.getSunId());
        if (!CollectionUtil.isEmpty(relationItems)) {
            for (ChargingRelationItem relationItem : relationItems) {
                relationItem.setAddMaterialId(String.valueOf(relationItem.getId()));
            }
        }

        if (CollectionUtil.isEmpty(relationItems)) return null;
        if (CollectionUtil.isEmpty(itemCommodityVosList)) return null;

        // 选取与relationItems匹配的OrderDetailModel.CommodityVos数据
        StringBuilder sb = new StringBuilder();

        // Uses the same first-match rule and separator as buildChargingSummary, but sums no price
        // and adds no prefix.
        for (int i = 0; i < relationItems.size(); i++) {
            ChargingRelationItem relationItem = relationItems.get(i);
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS orderCommodityItem : itemCommodityVosList) {
                if (CashierCommodityModel.matchRelationWithLocalId(orderCommodityItem,
                        relationItem) == 1) {
                    if (i > 0) sb.append("，");
                    // A missing count is formatted as 0 instead of being dereferenced, unlike in
                    // the priced summary.
                    sb.append(orderCommodityItem.getCommodityName())
                            .append("x")
                            .append(FormatUtils.formatCount(
                                    orderCommodityItem.getCount() == null
                                            ? 0
                                            : orderCommodityItem.getCount().doubleValue()));
                    break;
                }
            }
        }

        return sb.toString();
    }
}
