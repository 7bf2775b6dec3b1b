/*
 * Builds a take-out refund receipt with the same layout steps as the take-out order ticket but a
 * shorter body. It has no header advert, settle type, member or receiver lines. After the optional
 * goods list it adds the delivery fee when present and always ends with the refund amount. Only
 * the shop name, order number, order time, goods and footer are gated by sale template IDs.
 */
package com.dravivia.printer.universal.ticket.takeout;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

/**
 * 外卖退单小票：退货商品、配送费与退款金额
 */
public class TakeOutRefundOrderTicket extends BaseTicketPrinter<ReturnOrderTicketParam> {

    public TakeOutRefundOrderTicket(PrinterType type, ReturnOrderTicketParam param) {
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
        printerOutput.print(EscPosCommands.alignCenterBytes);
        printerOutput.print(EscPosCommands.doubleSizeBytes);
        // The title is fixed; there is no pickup variant for refunds.
        printerOutput.print(centerText("外卖退单"));
        printerOutput.print(EscPosCommands.normalSizeBytes);
        printerOutput.print(newLine);

        StringBuilder orderSb = new StringBuilder();
        orderSb.append("\n");
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            orderSb.append(formatLine("订单号：", param.getOrderNo()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            orderSb.append(formatLine("下单时间：", param.getSettleDate()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            orderSb.append(divider());
            orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
            // Goods come from the ReturnOrderTicketParam and use the same header row as the order
            // ticket.
            orderSb.append(formatGoods(param.getCommodities(), configure));
            orderSb.append("\n");
        }
        if (!TextUtils.isEmpty(param.getSendAmount())) {
            orderSb.append(formatLine("配送费：", param.getSendAmount()));
        }
        // Printed on every refund ticket, with no template gate and no empty check.
        orderSb.append(formatLine("退款金额：", param.getBackAmount()));
        printerOutput.print(EscPosCommands.alignLeftBytes);
        printerOutput.print(centerText(orderSb.toString()));
        printerOutput.print(newLine);

        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_FOOTER_AD)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(param.getFooterAdContent()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }
        // Same five-line feed as the order ticket.
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
    }
}
