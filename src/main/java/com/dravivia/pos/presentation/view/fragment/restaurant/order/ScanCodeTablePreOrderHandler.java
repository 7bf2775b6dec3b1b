/*
 * Handles a scan-code order for a table. It loads the table's desk orders, picks the one whose id
 * matches orderId, plays an order voice, and prints an order ticket listing only the detail lines
 * whose add-material id is in orderCommodityIds. The loading is asynchronous through
 * GetDeskOrderHandler, so all of this runs in its success callback; a failure is only logged.
 * Prices of every selected line are summed for the receivable amount. Lines of extra type 2 are
 * dropped from the printed rows, the rest are merged, and charging details taken from the full
 * list are attached to them.
 */
package com.dravivia.pos.presentation.view.fragment.restaurant.order;

import android.text.TextUtils;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.param.cashier.MakeDeskOrderParam;
import com.dravivia.pos.main.helper.cashier.CashierCommodityListHelper;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CommodityMergeUtil;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.GetDeskOrderHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description: 扫码点餐餐桌预点 订单处理器
 */
public class ScanCodeTablePreOrderHandler {
    private static final String TAG = "ScanCodeTablePreOrderHandler";

    /**
     * A null table or order id, or an empty id list, is logged and nothing is loaded, voiced or
     * printed.
     */
    public void handleScanOrder(Long tableId, Long orderId, int orderSource, List<String> orderCommodityIds) {
        if (tableId == null || orderId == null || CollectionUtil.isEmpty(orderCommodityIds)) {
            Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单... tableId = " + tableId);
            Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单... orderId = " + orderId);
            Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单... orderCommodityIds = " + orderCommodityIds);
            Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单失败... 查询参数异常...");
            return;
        }
        new GetDeskOrderHandler() {
            @Override
            public void getDeskOrderSuccess(List<DeskOrderModel> deskOrderInfoBeans) {
                Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单成功... result = " + deskOrderInfoBeans);

                if (CollectionUtil.isEmpty(deskOrderInfoBeans)) {
                    Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单异常... 桌台订单信息为空...");
                    return;
                }

                DeskOrderModel targetOrder = null;

                // Ids are compared as long values, so equal ids held in different Long objects
                // still match.
                for (DeskOrderModel deskOrderInfoBean : deskOrderInfoBeans) {
                    if (orderId.longValue() == deskOrderInfoBean.getId().longValue()) {
                        targetOrder = deskOrderInfoBean;
                        break;
                    }
                }
                if (targetOrder == null) {
                    Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单成功... 获取桌台订单异常 targetOrder = null");
                    return;
                }

                // 待打印桌台订单
                String deskName = targetOrder.getAreaName() + targetOrder.getDeskName();
                // 新点单 还是 加单
                VoicePlayer.getInstance().playOrderVoice(orderSource == 1 ? 1 : 2, deskName);

                List<MakeDeskOrderParam.Detail> detailBeans0 = targetOrder.getDetails();
                List<MakeDeskOrderParam.Detail> detailBeans = new ArrayList<>();
                // The outer loop runs over the requested ids, so matched lines follow the order of
                // those ids. Empty ids are skipped. An id that appears twice adds its lines twice.
                for (String addMaterialId : orderCommodityIds) {
                    if (TextUtils.isEmpty(addMaterialId)) {
                        continue;
                    }
                    for (MakeDeskOrderParam.Detail detailBean : detailBeans0) {
                        if (addMaterialId.equals(detailBean.getAddMaterialId())) {
                            detailBeans.add(detailBean);
                        }
                    }
                }

                // 点单金额
                double payAmount = 0;

                List<CashierCommodityModel> commodities = MakeDeskOrderParam.Detail.convert02(detailBeans);
                for (CashierCommodityModel commodity : commodities) {

                    // The order's delete flag gives each item's status: -1 gives 1, 0 gives 2, and
                    // 1 gives 3 along with the checkout pre-order id. Any other value leaves the
                    // status unset.
                    switch (targetOrder.getIsDelete()) {
                        case -1:
                            commodity.setOrderStatus(1);
                            break;
                        case 0:
                            commodity.setOrderStatus(2);
                            break;
                        case 1:
                            commodity.setOrderStatus(3);
                            commodity.setCheckOutPreOrderId(targetOrder.getId());
                            break;
                        default:
                            break;
                    }
                    commodity.setTableId(targetOrder.getTableId());
                    commodity.setTableName(targetOrder.getDeskName());
                    // The total covers every converted line, including the type-2 lines dropped
                    // below, and uses MoneyCalculator to add, e.g. 12.5 + 3 gives 15.5.
                    payAmount = MoneyCalculator.add(payAmount, CashierCommodityListHelper.getSalesTotal(commodity));

                }

                // A copy, so that removing lines here leaves commodities whole; the charging
                // lookups below search that full list.
                List<CashierCommodityModel> listForDisplay0 = new ArrayList<>();
                listForDisplay0.addAll(commodities);

                for (Iterator<CashierCommodityModel> iterator = listForDisplay0.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().getCommodityExtraType() == 2) {
                        iterator.remove();
                    }
                }


                // Merges the printed lines in place, so the charging details below are set on the
                // merged rows.
                List<CashierCommodityModel> listForDisplay = listForDisplay0;
                CommodityMergeUtil.mergeCommodities(listForDisplay);

                // Each printed row gets the description and matching commodities of its charging
                // items, built from the full list.
                for (CashierCommodityModel commodity : listForDisplay) {
                    // 设置小票打印的主商品收费讯息
                    commodity.setRelationInfoForKitchen(ChargingCommodityHelper.buildChargingDescription(commodity, commodities));
                    commodity.setRelationInfoCommodity(ChargingCommodityHelper.buildChargingCommodity(commodity, commodities));
                }


                // orderSource maps to the ticket type as for the voice: 1 prints a new order
                // ticket, any other value an added order ticket.
                printDeskOrderTicket(String.valueOf(targetOrder.getId()), TimeUtils.millis2String(targetOrder.getCreateTime()),
                        targetOrder.getAreaName() + targetOrder.getDeskName(),
                        orderSource == 1 ? 1 : 2, null, payAmount, true,
                        CashierCommodityModel.convert(listForDisplay));
            }

            @Override
            public void getDeskOrderFail(int errCode, String errMsg) {
                Logger.t(TAG).d("扫码点餐桌台订单处理... 查询订单失败... errCode = " + errCode + "  errMsg = " + errMsg);
            }
        }.getDeskOrder2(tableId, false);
    }


    // 订单类型：1-点菜单 2-加菜单 3-退菜单 4-删除订单单品 7-改菜单
    private void printDeskOrderTicket(String orderId, String orderTime, String deskName, int orderType, String reason, double payAmount,
                                      boolean needPrint, List<Commodity> commodityList) {
        DeskMakeOrderTicketParam param = new DeskMakeOrderTicketParam();
        param.setShopName(SessionManager.getInstance().getShopName());
        param.setCashierName(SessionManager.getInstance().getCashierName());
        param.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        param.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        param.setOrderNo(orderId);
        param.setSettleDate(orderTime);
        param.setDeskNumber(deskName);
        // The remark is always empty and the dinner type is always 0 for these tickets.
        param.setOrderRemark("");
        param.setDinnerType(0);
        param.setType(orderType);
        param.setRefundReason(reason);

        param.setShouldReceiveAmount(FormatUtils.formatAmount(payAmount));
        param.setNeedPrint(needPrint);

        param.setCommodities(commodityList);

        Logger.t(TAG).d("小票打印参数 ### 桌台 ### param = " + param);


        // The configured template attributes are converted into the item list that controls how
        // the ticket is laid out.
        TicketConfigureParm configureParm = new TicketConfigureParm();
        configureParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        param.setConfigureParam(configureParm);

        // 打印小票
        switch (orderType) {
            case 1: // 新点菜单
                SerialPrinterHandler.createDefault().printTicket(TicketType.PLACE_ORDER, param);
                break;

            case 2: // 加菜单
                SerialPrinterHandler.createDefault().printTicket(TicketType.PLACE_ORDER, param);
                break;

            case 3: // 退菜单
                SerialPrinterHandler.createDefault().printTicket(TicketType.RETURN_FOOD, param);
                break;

            case 4: // 删除单品
                SerialPrinterHandler.createDefault().printTicket(TicketType.REMOVE_ORDER, param);
                break;

            case 7: {  // 打印修改单
                SerialPrinterHandler.createDefault().printTicket(TicketType.MODIFY_FOOD, param);
                break;
            }
        }
    }

}
