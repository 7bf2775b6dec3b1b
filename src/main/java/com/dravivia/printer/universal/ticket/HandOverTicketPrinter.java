/*
 * Prints a cashier shift hand-over summary: an optional centred shop name, one centred text block
 * of totals, then an optional closing text and blank feeds. Figures come from HandOverTicketParam,
 * and most lines are gated by TypeHandOverTicketConfigure switches read from the param's
 * configuration; the face-pay, mini-program and times-card lines have no switch and always print.
 * The block runs in groups: sales, member recharge, payment methods, returns, times cards and
 * shift times. A newline follows each group but the last, even when every line in it is switched
 * off, so disabled groups still leave blank lines.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.HandOverTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeHandOverTicketConfigure;

/**
 * Only printTicket is overridden; the constructor hands the printer type and param to the base
 * class, and the method reads them back as param.
 */
public class HandOverTicketPrinter extends BaseTicketPrinter<HandOverTicketParam> {

    public HandOverTicketPrinter(PrinterType type, HandOverTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicket() {
        // Read once and shared by every isPrint check below.
        TicketConfigureParm configParam = param.getConfigureParam();

        PrinterOutput.print(EscPosCommands.initBytes);
        PrinterOutput.print(EscPosCommands.initBytes);

        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_SHOP_NAME)) {//打印商家名字
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(param.getShopName()));
            PrinterOutput.print(lineFeed);
            PrinterOutput.print(lineFeed);
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The leading newline gives an empty line between the shop name and the first figure.
        stringBuilder.append("\n");

        //收银员
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_CASHIER)) {
            stringBuilder.append(formatField("收银员：", param.getCashierName()));
        }
        //备用金
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_RESERVE_AMOUNT)) {
            stringBuilder.append(formatField("备用金：", param.getReserveAmount()));
        }
        //销售单数
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_ORDER_NUMBER)) {
            // The sales group covers order count, receivable, discount and paid amount, each
            // behind its own switch.
            stringBuilder.append(formatField("销售单数：", param.getOrderNumber()));
        }
        //销售应收
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_ORDER_TOTAL_AMOUNT)) {
            stringBuilder.append(formatField("销售应收：", param.getOrderTotalAmount()));
        }
        //优惠金额
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_YOUHUI_AMOUNT)) {
            stringBuilder.append(formatField("优惠金额：", param.getPreferentialAmount()));
        }
        //销售实收
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_SHISHOU_AMOUNT)) {
            stringBuilder.append(formatField("销售实收：", param.getRealReceiveAmount()));
        }
        // This group separator is unconditional: with every sales switch off, it still adds an
        // empty line.
        stringBuilder.append("\n");

        //充值单数
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MEMBER_RECHARGE_ORDER_COUNT)) {
            stringBuilder.append(formatField("充值单数：", param.getRechargeCount()));
        }
        //充值金额
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MEMBER_RECHARGE_AMOUNT)) {
            // The recharge amount, paid recharge and recharge discount lines all use the
            // TYPE_MEMBER_RECHARGE_AMOUNT switch, so they show or hide together; only the gift
            // amount has its own switch.
            stringBuilder.append(formatField("充值金额：", param.getRechargeTotalAmount()));
        }
        //赠送金额
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MEMBER_RECHARGE_GIVE_AMOUNT)) {
            stringBuilder.append(formatField("赠送金额：", param.getRechargeGiveAmount()));
        }
        //充值实收
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MEMBER_RECHARGE_AMOUNT)) {
            stringBuilder.append(formatField("充值实收：", param.getRechargeAmount()));
        }
        //充值优惠
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MEMBER_RECHARGE_AMOUNT)) {
            stringBuilder.append(formatField("充值优惠：", param.getRechargePreferentialAmount()));
        }
        // This separator comes before the payment-method group and is added whether or not any
        // recharge line printed.
        stringBuilder.append("\n");

        //现金
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_CASH_PAY_AMOUNT)) {
            stringBuilder.append(formatField("现金支付：", param.getCashPayAmount()));
        }
        //储值支付
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_STORE_VALUE_PAY_AMOUNT)) {
            stringBuilder.append(formatField("储值支付：", param.getStoredValuePayAmount()));
        }
        //签单金额
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_SIGN_BILL_PAY_AMOUNT)) {
            stringBuilder.append(formatField("签单金额：", param.getSignBillPayAmount()));
        }
        //刷卡支付
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_CARD_PAY_AMOUNT)) {
            stringBuilder.append(formatField("刷卡支付：", param.getCardPayAmount()));
        }
        //手机支付
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_MOBILE_PAY_AMOUNT)) {
            // One switch controls three mobile-pay lines: WeChat, Alipay and personal.
            stringBuilder.append(formatField("手机支付(微信)：", param.getPhoneWeChatPayAmount()));
            stringBuilder.append(formatField("手机支付(支付宝)：", param.getPhoneAliPayAmount()));
            stringBuilder.append(formatField("手机支付(个人)：", param.getMobilePayPersonalAmount()));
        }
        //刷脸支付
        stringBuilder.append(formatField("刷脸支付(微信)：", param.getFaceWeChatPayAmount()));
        // The face-pay lines and the mini-program line after them have no switch and appear on
        // every hand-over ticket.
        stringBuilder.append(formatField("刷脸支付(支付宝)：", param.getFaceAliPayAmount()));

        //小程序支付
        stringBuilder.append(formatField("小程序支付：", param.getTakeOutPaidAmount()));
        stringBuilder.append("\n");

        //退货单数
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_RETURN_GOODS_COUNT)) {
            stringBuilder.append(formatField("退货单数：", param.getReturnOrderNumber()));
        }
        //退货金额
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_RETURN_GOODS_AMOUNT)) {
            stringBuilder.append(formatField("退货金额：", param.getReturnOrderTotalAmount()));
        }
        // This separator follows the returns group; the four times-card lines that come next are
        // unconditional.
        stringBuilder.append("\n");

        //次卡购买金额
        stringBuilder.append(formatField("次卡购买金额：", param.getTimesCardBuyAmount()));
        //次卡购买张数
        stringBuilder.append(formatField("次卡购买张数：", param.getTimesCardNumber()));
        //次卡优惠金额
        stringBuilder.append(formatField("次卡优惠金额：", param.getTimesCardPreferentialAmount()));
        //次卡实收金额
        stringBuilder.append(formatField("次卡实收金额：", param.getTimesCardPaidAmount()));
        stringBuilder.append("\n");

        //上班时间
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_START_WORK_TIME)) {
            // Shift start and hand-over times close the block, each behind its own switch, with no
            // separator after them.
            stringBuilder.append(formatField("上班时间：", param.getGoToWorkTime()));
        }
        //交接时间
        if (configParam.isPrint(TypeHandOverTicketConfigure.TYPE_HAND_OVER_TIME)) {
            stringBuilder.append(formatField("交接时间：", param.getHandOverTime()));
        }

        // The whole block goes out centred in one text write, so every figure line shares this
        // alignment.
        if (!TextUtils.isEmpty(stringBuilder)) {
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(stringBuilder.toString()));
            PrinterOutput.print(lineFeed);
        }
        //结尾语
        if (!TextUtils.isEmpty(param.getThanksText()) && configParam.isPrint(TypeHandOverTicketConfigure.TYPE_THANK_TEXT)) {
            PrinterOutput.print(lineFeed);
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(param.getThanksText()));
            PrinterOutput.print(lineFeed);
            PrinterOutput.print(lineFeed);
        }
        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
    }
}
