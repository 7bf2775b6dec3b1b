/*
 * Builds and prints order tickets for a desk or a group of joined desks. printOrder first copies
 * the commodity, order and desk lists into new list objects, then picks a case. A plain desk, or a
 * joined group whose main desk has handle type 8, gets one ticket for the main desk. Any other
 * joined group gets one ticket per operated sub desk, printed on a background thread two seconds
 * apart. printDeskTicket sums the amounts, strips extra items, and finds the first order not
 * marked deleted. It then fills a DeskMakeOrderTicketParam and sends it to the serial printer,
 * with a ticket type chosen by the desk's handle type.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.service;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CommodityMergeUtil;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 下单打印服务
 */
public class MakeOrderPrintService {
    private static final String TAG = "MakeOrderPrintService";

    /**
     * Full commodity list of the current operation. It is searched for the charging items attached
     * to each ticket line.
     */
    private ArrayList<CashierCommodityModel> commodities;
    /**
     * The first order with isDelete 0 supplies the ticket's order number and date. The list may be
     * null or empty; then no such order is found and nothing prints.
     */
    private List<DeskOrderModel> deskOrders;
    private List<DeskModel> desks;

    public void setCommodities(ArrayList<CashierCommodityModel> commodities) {
        this.commodities = commodities;
    }

    public void setDeskOrders(List<DeskOrderModel> deskOrders) {
        this.deskOrders = deskOrders;
    }

    public void setDesks(List<DeskModel> desks) {
        this.desks = desks;
    }

    /**
     * refundReason and needPrint go onto the ticket unchanged. isReturn switches the amount to
     * status-2 lines plus their charging items. commodities and desks must be set first;
     * deskOrders may stay unset.
     */
    public void printOrder(String refundReason, boolean isReturn, boolean needPrint) {
        List<CashierCommodityModel> commodities = new ArrayList<>();
        // Copied into a separate list, so the background print thread does not iterate the field
        // list itself.
        commodities.addAll(this.commodities);

        List<DeskOrderModel> deskOrders = new ArrayList<>();
        deskOrders.addAll(CollectionUtil.isEmpty(this.deskOrders) ? Collections.emptyList() : this.deskOrders);

        List<DeskModel> desks = new ArrayList<>();
        desks.addAll(this.desks);

        // 1: 只是对普通桌台操作
        if (!DeskRelationUtil.isRelationDesk(this.desks)) {
            // For a plain desk, nothing prints if getMainDesk finds no desk or the desk has no
            // flat goods list.
            DeskModel mainDesk = DeskRelationUtil.getMainDesk(this.desks);
            if (mainDesk == null) {
                return;
            }
            if (CollectionUtil.isEmpty(mainDesk.getMakeOrderGoods())) {
                return;
            }
            printDeskTicket(mainDesk, deskOrders, commodities, refundReason, isReturn, needPrint);
        }
        // 2: 对联台操作
        else {
            DeskModel mainDesk = DeskRelationUtil.getMainDesk(this.desks);
            // 2.1：选中预点单，展示主台预点单
            if (mainDesk.getHandleType() == 8) {
                // 选中主台和副台预点单，展示联台号
                if (DeskRelationUtil.hasSelectedRelationDesk(this.desks)) {
                    // When sub desks are selected, goods are grouped per desk in the map, so the
                    // map rather than the flat list decides whether to print.
                    if (mainDesk.getMakeOrderGoodsMap() == null || mainDesk.getMakeOrderGoodsMap().size() == 0) {
                        return;
                    }
                    printDeskTicket(mainDesk, deskOrders, commodities, refundReason, isReturn, needPrint);
                }
                // 只是选中主台预点单
                else {
                    if (CollectionUtil.isEmpty(mainDesk.getMakeOrderGoods())) {
                        return;
                    }
                    printDeskTicket(mainDesk, deskOrders, commodities, refundReason, isReturn, needPrint);
                }
            }
            // 2.2: 展示主台+副台
            else {
                // Runs off the calling thread because printDeskTickets sleeps between desks.
                new Thread(() -> printDeskTickets(deskOrders, commodities, refundReason, isReturn, needPrint)).start();
            }
        }
    }

    private void printDeskTickets(List<DeskOrderModel> deskOrders, List<CashierCommodityModel> commodities, String refundReason, boolean isReturn, boolean needPrint) {
        // Prints from DeskModel.clone's result. Desks with handle type 0 and the desk flagged as
        // the relation desk are skipped, so only operated sub desks get tickets.
        List<DeskModel> desks = DeskModel.clone(this.desks);
        for (DeskModel desk : desks) {
            if (desk.getHandleType() == 0) {
                continue;
            }
            if (desk.isRelationDeskFlag()) {
                continue;
            }

            Logger.t(TAG).d("联台下单打印小票 ### desk = " + desk);

            printDeskTicket(desk, deskOrders, commodities, refundReason, isReturn, needPrint);

            // 每个桌台操作延迟打印
            try {
                // Two-second gap after each printed desk; for example, three sub desks take about
                // six seconds. An interrupt only prints the stack trace, and the loop moves on.
                Thread.sleep(2000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints one desk's ticket. Goods come from the flat list or, when that list is empty, from
     * the per-desk map. The ticket type follows the handle type.
     */
    private void printDeskTicket(DeskModel desk, List<DeskOrderModel> deskOrders, List<CashierCommodityModel> commodities, String refundReason, boolean isReturn, boolean needPrint) {
        List<CashierCommodityModel> oneDeskCommodities = desk.getMakeOrderGoods();
        Map<String, List<CashierCommodityModel>> oneDeskCommoditiesMap = desk.getMakeOrderGoodsMap();

        // 1: 小票中没有商品不打印
        if (CollectionUtil.isEmpty(oneDeskCommodities) && (oneDeskCommoditiesMap == null || oneDeskCommoditiesMap.size() == 0)) {
            return;
        }

        // The handle type picks both the amount rule below and the ticket type at the end. 1 and 2
        // place an order, 3 returns food, 4 removes an order, 5 changes desk, 7 modifies food, and
        // 8 is pre-payment. Any other value builds the ticket but prints nothing.
        int deskStatus = desk.getHandleType();

        /*2: 计算 ### 应收金额(折前金额)
                            实收金额 = 应收金额 - 优惠金额 */
        double shouldReceiveAmount = 0;
        // All sums go through MoneyCalculator.add rather than plain double addition.
        double actualReceiveAmount = 0;
        // For a return, only lines with status 2 count, plus their charging items, whatever the
        // handle type.
        if (isReturn) {
            for (CashierCommodityModel commodity : oneDeskCommodities) {
                if (commodity.getModityStatus() == 2) {
                    actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(commodity));

                // 加料商品参与计算
                    List<CashierCommodityModel> relationCommodities = ChargingCommodityHelper.collectChargingCommodities(commodity, commodities);
                    if (!CollectionUtil.isEmpty(relationCommodities)) {
                        for (CashierCommodityModel relationCommodity : relationCommodities) {
                            actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(relationCommodity));
                        }
                    }
                }
            }
        }
        else if (deskStatus == 4) {
            // Handle type 4 counts every line plus its charging items, which are looked up in the
            // full commodity list.
            for (CashierCommodityModel commodity : oneDeskCommodities) {
                actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(commodity));

                // 加料商品参与计算
                List<CashierCommodityModel> relationCommodities = ChargingCommodityHelper.collectChargingCommodities(commodity, commodities);
                if (!CollectionUtil.isEmpty(relationCommodities)) {
                    for (CashierCommodityModel relationCommodity : relationCommodities) {
                        actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(relationCommodity));
                    }
                }
            }
        }
        else if (deskStatus == 8) {
            // Type 8 also sums original totals. Example: one line with original total 30 and sales
            // total 25 gives should 30, actual 25, and preferential 5 below.
            if (desk.isRelationDeskFlag() && CollectionUtil.isEmpty(oneDeskCommodities)) {
                // A relation desk in type 8 with no flat list sums across the goods of all its
                // desks in the map and skips empty entries.
                for (String deskShellId : oneDeskCommoditiesMap.keySet()) {
                    List<CashierCommodityModel> deskCommodities = oneDeskCommoditiesMap.get(deskShellId);
                    if (CollectionUtil.isEmpty(deskCommodities)) {
                        continue;
                    }
                    for (CashierCommodityModel commodity : deskCommodities) {
                        actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(commodity));
                        shouldReceiveAmount = MoneyCalculator.add(shouldReceiveAmount, CashierCommodityListHelper.getOriginalTotal(commodity));
                    }
                }
            }
            else {
                for (CashierCommodityModel commodity : oneDeskCommodities) {
                    actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(commodity));
                    shouldReceiveAmount = MoneyCalculator.add(shouldReceiveAmount, CashierCommodityListHelper.getOriginalTotal(commodity));
                }
            }
        }
        else {
            // Other handle types sum sales totals only, without charging items.
            for (CashierCommodityModel commodity : oneDeskCommodities) {
                actualReceiveAmount = MoneyCalculator.add(actualReceiveAmount, CashierCommodityListHelper.getSalesTotal(commodity));
            }
        }

        // 优惠金额
        double preferentialAmount = 0;
        if (deskStatus == 8) {
            // Only type 8 fills shouldReceiveAmount, so only type 8 gets a discount figure.
            preferentialAmount = MoneyCalculator.subtract(shouldReceiveAmount, actualReceiveAmount);
        }

        // 移除小票中的附加商品
        if (!CollectionUtil.isEmpty(oneDeskCommodities)) {
            // Extra items are removed after the totals are taken. Their prices still count toward
            // the amounts, but they do not appear as ticket lines.
            removeExtraCommodities(oneDeskCommodities);
        }
        else {
            // The map path trims every desk's list in turn; null entries are ignored by
            // removeExtraCommodities.
            for (String deskShellId : oneDeskCommoditiesMap.keySet()) {
                List<CashierCommodityModel> deskCommodities = oneDeskCommoditiesMap.get(deskShellId);
                removeExtraCommodities(deskCommodities);
            }
        }

        // 2：订单号
        DeskOrderModel deskOrder = null;
        // Takes the first order not marked deleted. If there is none, the ticket is dropped after
        // the goods lists were already trimmed.
        for (DeskOrderModel tmp : deskOrders) {
            if (tmp.getIsDelete() == 0) {
                deskOrder = tmp;
                break;
            }
        }
        if (deskOrder == null) {
            return;
        }

        // 3：构造小票基本参数
        DeskMakeOrderTicketParam print = new DeskMakeOrderTicketParam();

        /** 店铺名称 */
        print.setShopName(SessionManager.getInstance().getShopName());
        /** 收银员 */
        print.setCashierName(SessionManager.getInstance().getCashierName());

        /** 小票打印头 */
        print.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        /** 小票打印尾 */
        print.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());

        /** 订单号 */
        print.setOrderNo(String.valueOf(deskOrder.getId()));
        /** 日期 */
        print.setSettleDate(TimeUtils.millis2String(deskOrder.getCreateTime()));
        /** 操作类型 */
        print.setType(desk.getHandleType());
        /** 退菜原因 */
        print.setRefundReason(refundReason);

        /** 格式化费用到小数点后两位 */
        if (deskStatus == 8) {
            // Pre-payment tickets for the relation desk show only its name; any other desk is
            // prefixed with its area name.
            String deskNumber;
            if (desk.isRelationDeskFlag()) {
                deskNumber = desk.getDeskName();
            }
            else {
                deskNumber = desk.getAreaName() + desk.getDeskName();
            }
            print.setDeskNumber(deskNumber);

            print.setShouldReceiveAmount(FormatUtils.formatAmount(shouldReceiveAmount));
            print.setPreferentialAmount(FormatUtils.formatAmount(preferentialAmount));
            print.setActualReceiveAmount(FormatUtils.formatAmount(actualReceiveAmount));
        }
        else {
            print.setDeskNumber(desk.getAreaName() + desk.getDeskName());
            // Non-type-8 tickets carry a single amount: the sales total, placed in the
            // should-receive field.
            print.setShouldReceiveAmount(FormatUtils.formatAmount(actualReceiveAmount));
        }

        /** 是否需要打印小票 */
        print.setNeedPrint(needPrint);
        /** 就餐类型 -> 堂食 */
        print.setDinnerType(0);

        if (!CollectionUtil.isEmpty(oneDeskCommodities)) {
            // 商品合并
            CommodityMergeUtil.mergeCommodities(oneDeskCommodities);
            for (CashierCommodityModel commodity : oneDeskCommodities) {
                // Modify-food tickets (type 7) take charging items from the line's own chargings;
                // every other type searches the full commodity list.
                if (desk.getHandleType() == 7) {
                    commodity.setRelationInfoForKitchen(ChargingCommodityHelper.buildChargingDescription(commodity, commodity.getChargings()));
                    commodity.setRelationInfoCommodity(ChargingCommodityHelper.buildChargingCommodity(commodity, commodity.getChargings()));
                }
                else {
                    commodity.setRelationInfoForKitchen(ChargingCommodityHelper.buildChargingDescription(commodity, commodities));
                    commodity.setRelationInfoCommodity(ChargingCommodityHelper.buildChargingCommodity(commodity, commodities));
                }
            }
            print.setCommodities(CashierCommodityModel.convert(oneDeskCommodities));
        }
        else {
            // Keyed by the same desk keys as the goods map; each value is that desk's converted
            // ticket lines.
            Map enCommodityMap = new HashMap<>();
            if (oneDeskCommoditiesMap != null && oneDeskCommoditiesMap.size() > 0) {
                for (String deskShellId : oneDeskCommoditiesMap.keySet()) {
                    List<CashierCommodityModel> deskCommodities = oneDeskCommoditiesMap.get(deskShellId);
                    // 商品合并
                    CommodityMergeUtil.mergeCommodities(deskCommodities);
                    for (CashierCommodityModel commodity : deskCommodities) {
                        commodity.setRelationInfoForKitchen(ChargingCommodityHelper.buildChargingDescription(commodity, commodities));
                        commodity.setRelationInfoCommodity(ChargingCommodityHelper.buildChargingCommodity(commodity, commodities));
                    }
                    enCommodityMap.put(deskShellId, CashierCommodityModel.convert(deskCommodities));
                }
            }
            print.setCommoditiesMap(enCommodityMap);
        }

        Logger.t(TAG).d("小票打印参数 ### 桌台 ### param = " + print);

        TicketConfigureParm configureParm = new TicketConfigureParm();
        // Ticket layout attributes are read from the template cache on every print.
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        print.setConfigureParam(configureParm);

        switch (desk.getHandleType()) {
            case 1:
                SerialPrinterHandler.createDefault().printTicket(TicketType.PLACE_ORDER, print);
                break;

            case 2:
                SerialPrinterHandler.createDefault().printTicket(TicketType.PLACE_ORDER, print);
                break;

            case 3:
                SerialPrinterHandler.createDefault().printTicket(TicketType.RETURN_FOOD, print);
                break;

            case 4:
                SerialPrinterHandler.createDefault().printTicket(TicketType.REMOVE_ORDER, print);
                break;

            case 5:
                // Change-desk tickets replace the desk number with the desk's change-table info.
                print.setDeskNumber(desk.getChangeTableInfo());
                SerialPrinterHandler.createDefault().printTicket(TicketType.CHANGE_DESK, print);
                break;

            case 7:
                SerialPrinterHandler.createDefault().printTicket(TicketType.MODIFY_FOOD, print);
                break;

            case 8:
                SerialPrinterHandler.createDefault().printTicket(TicketType.PRE_PAYMENT, print);
                break;
        }
    }

    /**
     * Drops lines whose extra type is 2, in place through the iterator. Null or empty input is
     * ignored.
     */
    private void removeExtraCommodities(List<CashierCommodityModel> commodities) {
        if (CollectionUtil.isEmpty(commodities)) {
            return;
        }
        Iterator<CashierCommodityModel> iterator = commodities.iterator();
        while (iterator.hasNext()) {
            CashierCommodityModel commodity = iterator.next();
            // 移除附加类型为 2 的商品
            if (commodity.getCommodityExtraType() == 2) {
                iterator.remove();
                continue;
            }
        }
    }
}
