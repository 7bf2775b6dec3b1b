/*
 * Builds a take-out order receipt for BaseTicketPrinter by writing ESC/POS bytes and text to
 * printerOutput in a fixed order. That order is the shop header, a double-size title, a
 * left-aligned body assembled in a StringBuilder, then the footer and a trailing feed. Lines tied
 * to sale template IDs appear only when TicketConfigureParm.isPrint allows them. The fees,
 * take-meal number, remark and the delivery or pickup block depend only on whether the data is
 * present or on sendType.
 */
package com.dravivia.printer.universal.ticket.takeout;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

/**
 * 外卖订单小票：与销售小票相同的头尾，另有配送费、包装费，
 * 商家配送（sendType 0）打印收货人信息，用户自提（sendType 1）打印自提时间与预留电话
 */
public class TakeOutOrderTicket extends BaseTicketPrinter<OrderTicketParam> {

    public TakeOutOrderTicket(PrinterType type, OrderTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicketBody() {
        TicketConfigureParm configure = param.getConfigureParam();
        printerOutput.print(EscPosCommands.initBytes);
        printerOutput.print(EscPosCommands.initBytes);

        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SHOP_NAME)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(param.getShopName()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_HEADER_AD)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(param.getHeaderAdContent()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }
        printerOutput.print(EscPosCommands.alignCenterBytes);
        printerOutput.print(EscPosCommands.doubleSizeBytes);
        // sendType 1 adds the pickup marker to the title; 0 or any other value prints the plain
        // title.
        printerOutput.print(centerText(param.getSendType() == 1 ? "外卖订单（自提）" : "外卖订单"));
        // Size is reset before the newline so the body below prints at normal size.
        printerOutput.print(EscPosCommands.normalSizeBytes);
        printerOutput.print(newLine);

        StringBuilder orderSb = new StringBuilder();
        // The body is collected as one string and sent with a single print under left alignment;
        // the leading newline spaces it from the title.
        orderSb.append("\n");
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            orderSb.append(formatLine("订单号：", param.getOrderNo()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            orderSb.append(formatLine("下单时间：", param.getSettleDate()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TYPE)) {
            orderSb.append(formatLine("结算方式：", param.getSettleType()));
        }
        // Printed whenever a take-meal number is present; the template has no switch for it.
        if (!TextUtils.isEmpty(param.getTakeMealsNumber())) {
            orderSb.append(formatLine("取餐号：", param.getTakeMealsNumber()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            orderSb.append(divider());
            orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
            // The template is passed along so goods formatting can apply its own item settings.
            orderSb.append(formatGoods(param.getCommodities(), configure));
            orderSb.append("\n");
        }
        // Delivery and packing fees follow the data only: an empty or null string skips the line.
        if (!TextUtils.isEmpty(param.getSendAmount())) {
            orderSb.append(formatLine("配送费：", param.getSendAmount()));
        }
        if (!TextUtils.isEmpty(param.getPackAmount())) {
            orderSb.append(formatLine("包装费：", param.getPackAmount()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_YINGSHOU_AMOUNT)) {
            orderSb.append(formatLine("应收金额：", param.getShouldReceiveAmount()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_YOUHUI_AMOUNT)) {
            orderSb.append(formatLine("优惠总计：", param.getPreferentialAmount()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SHISHOU_AMOUNT)) {
            orderSb.append(formatLine("实收金额：", param.getActualReceiveAmount()));
        }
        // The whole member block, including its blank separator, depends on a member phone; each
        // line inside is still gated by its own template ID.
        if (!TextUtils.isEmpty(param.getMemberPhone())) {
            orderSb.append("\n");
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_MEMBER_PHONE)) {
                // The phone goes through maskPhone before printing.
                orderSb.append(formatLine("会员手机：", maskPhone(param.getMemberPhone())));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GET_POINT)) {
                orderSb.append(formatLine("获取积分：", param.getMemberGetPoint()));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_POINT_BALANCE)) {
                orderSb.append(formatLine("积分余额：", param.getMemberPointBalance()));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_STROE_VALUE_BALANCE)) {
                orderSb.append(formatLine("储值余额：", param.getMemberStoreValueBalance()));
            }
        }
        orderSb.append("\n");
        // Exactly one of the two blocks is printed and neither is gated by the template; as in the
        // title, only 1 selects pickup.
        if (param.getSendType() == 1) {
            orderSb.append(formatLine("自提时间：", param.getPickUpDate()));
            orderSb.append(formatLine("预留电话：", param.getReserveMobile()));
        } else {
            orderSb.append(formatLine("收货人：", param.getReceiverName()));
            orderSb.append(formatLine("电话：", param.getReceiverPhone()));
            // Address and remark are printed with formatRemark instead of formatLine, with the
            // label joined to the text.
            orderSb.append(formatRemark("地址：" + param.getReceiverAddress()));
        }
        if (!TextUtils.isEmpty(param.getOrderRemark())) {
            orderSb.append(formatRemark("备注：" + param.getOrderRemark()));
        }
        printerOutput.print(EscPosCommands.alignLeftBytes);
        printerOutput.print(centerText(orderSb.toString()));
        printerOutput.print(newLine);

        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_FOOTER_AD)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(param.getFooterAdContent()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }
        // Five blank lines advance the paper past the last printed line.
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
    }
}
