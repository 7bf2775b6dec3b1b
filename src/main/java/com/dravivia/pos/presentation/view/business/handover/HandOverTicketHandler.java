/*
 * Builds and prints the hand-over receipt from a HandOverModel. Header values come from
 * SessionManager, and totals come from the model formatted by FormatUtils. The print layout items
 * come from TicketTemplateCache, and the finished HandOverTicketParam goes to a default
 * SerialPrinterHandler as a HAND_OVER ticket. HandOverCoordinator calls it after a hand-over that
 * ends in success.
 */
package com.dravivia.pos.presentation.view.business.handover;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.domain.model.model.cashier.HandOverModel;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.printer.universal.ticket.param.HandOverTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

public class HandOverTicketHandler {
    private static final String TAG = "HandOverTicketHandler";

    public static void printHandOverTicket(HandOverModel mHandOverModel) {
        // A null model means no figures were queried, either because the query failed or because
        // startAutoHandOver skipped it. Nothing is printed then, and the caller gets no error.
        if(mHandOverModel == null) {
            Logger.t(TAG).d("交接班打印小票失败，### 查询交接班信息失败...");
            return;
        }
        
        HandOverTicketParam ticketParam = new HandOverTicketParam();

        // 头
        ticketParam.setShopName(SessionManager.getInstance().getShopName());
        ticketParam.setCashierName(SessionManager.getInstance().getCashierName());

        // 退单
        ticketParam.setReturnOrderNumber(String.valueOf(mHandOverModel.getRefundOrderCount()));
        ticketParam.setReturnOrderTotalAmount(FormatUtils.formatMoney(mHandOverModel.getRefundOrderAmount()));

        // 收款汇总
        ticketParam.setOrderNumber(String.valueOf(mHandOverModel.getSaleOrderCount()));
        ticketParam.setOrderTotalAmount(FormatUtils.formatMoney(mHandOverModel.getSaleOrderTotalAmount()));
        ticketParam.setRealReceiveAmount(FormatUtils.formatMoney(mHandOverModel.getSaleOrderPaidAmount()));
        ticketParam.setPreferentialAmount(FormatUtils.formatMoney(mHandOverModel.getSaleOrderPreferentialAmount()));

        // Each payment channel prints its total paid plus the sale and recharge parts split in
        // HandOverInfoQuerier.fillHandOverModel.
        ticketParam.setCashPayAmount(FormatUtils.formatMoney(mHandOverModel.getCashPayAmount()));
        ticketParam.setCashSaleAmount(FormatUtils.formatMoney(mHandOverModel.getCashSaleAmount()));
        ticketParam.setRechargeCaseAmount(FormatUtils.formatMoney(mHandOverModel.getCashRechargeAmount()));

        ticketParam.setMobilePayAmount(FormatUtils.formatMoney(mHandOverModel.getMobilePayAmount()));
        ticketParam.setMobileSaleAmount(FormatUtils.formatMoney(mHandOverModel.getMobileSaleAmount()));
        ticketParam.setRechargePhoneAmount(FormatUtils.formatMoney(mHandOverModel.getMobileRechargeAmount()));
        ticketParam.setMobilePayOfficialAmount(FormatUtils.formatMoney(mHandOverModel.getMobilePayOfficialAmount()));
        ticketParam.setMobilePayPersonalAmount(FormatUtils.formatMoney(mHandOverModel.getMobilePayPersonalAmount()));

        ticketParam.setCardPayAmount(FormatUtils.formatMoney(mHandOverModel.getCardPayAmount()));
        ticketParam.setSignBillPayAmount(FormatUtils.formatMoney(mHandOverModel.getSignbillPayAmount()));
        ticketParam.setStoredValuePayAmount(FormatUtils.formatMoney(mHandOverModel.getBalancePayAmount()));

        // 充值
        ticketParam.setRechargeCount(FormatUtils.formatCount(mHandOverModel.getRechargeOrderCount()));
        ticketParam.setRechargeTotalAmount(FormatUtils.formatMoney(mHandOverModel.getRechargeOrderTotalAmount()));
        ticketParam.setRechargeAmount(FormatUtils.formatMoney(mHandOverModel.getRechargeOrderPaidAmount()));
        ticketParam.setRechargePreferentialAmount(FormatUtils.formatMoney(mHandOverModel.getRechargeOrderPreferentialAmount()));
        ticketParam.setRechargeGiveAmount(FormatUtils.formatMoney(mHandOverModel.getRechargeGiveAmount()));

        // 上班时间
        ticketParam.setGoToWorkTime(FormatUtils.formatTime(mHandOverModel.getSignInTime()));
        // 交接时间
        ticketParam.setHandOverTime(FormatUtils.formatTime(TimeUtils.millis2String(System.currentTimeMillis())));
        // 备用金
        ticketParam.setReserveAmount(FormatUtils.formatMoney(mHandOverModel.getPettyCash()));

        // 手机(微信)板块拆分
        ticketParam.setPhoneWeChatPayAmount(FormatUtils.formatMoney(mHandOverModel.getPhoneWeChatPayAmount()));
        // Phone and face payments are each printed per channel, WeChat and Alipay, from the
        // separate model fields.
        ticketParam.setPhoneAliPayAmount(FormatUtils.formatMoney(mHandOverModel.getPhoneAliPayAmount()));
        
        ticketParam.setFaceWeChatPayAmount(FormatUtils.formatMoney(mHandOverModel.getFaceWeChatPayAmount()));
        ticketParam.setFaceAliPayAmount(FormatUtils.formatMoney(mHandOverModel.getFaceAliPayAmount()));
        
        ticketParam.setTakeOutPaidAmount(FormatUtils.formatMoney(mHandOverModel.getTakeOutPaidAmount()));

        //次卡信息
        ticketParam.setTimesCardBuyAmount(FormatUtils.formatMoney(mHandOverModel.getTimesCardBuyAmount()));
        ticketParam.setTimesCardNumber(FormatUtils.formatCount(mHandOverModel.getTimesCardNumber()));
        ticketParam.setTimesCardPreferentialAmount(FormatUtils.formatMoney(mHandOverModel.getTimesCardPreferentialAmount()));
        ticketParam.setTimesCardPaidAmount(FormatUtils.formatMoney(mHandOverModel.getTimesCardPaidAmount()));

        Logger.d("退货小票打印参数 ### HandOverTicketParam = " + ticketParam);

        // 小票配置处理
        TicketConfigureParm param = new TicketConfigureParm();
        // The template items are whatever the cache holds at print time. The coordinator waits up
        // to 15 s for the cache, but if that wait timed out it may still be empty here.
        param.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        ticketParam.setConfigureParam(param);

        // A new handler from createDefault is used for each print.
        SerialPrinterHandler.createDefault().printTicketSettle(TicketType.HAND_OVER, ticketParam, true);
    }
}
