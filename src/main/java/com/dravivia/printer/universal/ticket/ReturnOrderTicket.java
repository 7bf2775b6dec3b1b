/*
 * Prints the body of a goods-return receipt by overriding the base printer's printTicketBody and
 * writing through the inherited printerOutput and bitmapPrinter. It follows the same order as the
 * sale tickets: switched header sections, the top bitmap, one left-aligned text block, the bottom
 * bitmap, the switched footer ad, then blank lines. The text block holds the order number, time, a
 * fixed ticket-type line, the goods table and the refunded amount.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

public class ReturnOrderTicket extends BaseTicketPrinter<ReturnOrderTicketParam> {

    public ReturnOrderTicket(PrinterType type, ReturnOrderTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicketBody() {
        // Every optional section asks this configuration through isPrint, so a null value fails at
        // the shop name check.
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
        if (param.getTopBitmap() != null) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            bitmapPrinter.print(param.getTopBitmap());
            printerOutput.print(newLine);
        }
        //添加订单基本信息
        StringBuilder orderSb = new StringBuilder();
        orderSb.append("\n");
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            orderSb.append(formatLine("订单号：", param.getOrderNo()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            orderSb.append(formatLine("结算时间：", param.getSettleDate()));
        }
        // The settle-type switch is reused here to print a fixed ticket-type line reading 商品退换,
        // since a return carries no payment method.
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TYPE)) {
            orderSb.append(formatLine("小票类型：", "商品退换"));
        }
        //商品的小计
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            orderSb.append(divider());
            orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
            orderSb.append(formatGoods(param.getCommodities(), configure));
            orderSb.append("\n");
        }
        // The return amount has no switch and always closes the text block.
        orderSb.append(formatLine("退货金额：", param.getBackAmount()));
        if (!TextUtils.isEmpty(orderSb)) {
            printerOutput.print(EscPosCommands.alignLeftBytes);
            printerOutput.print(centerText(orderSb.toString()));
            printerOutput.print(newLine);
        }

        // Bitmaps print whenever present, independent of the configuration.
        if (param.getBottomBitmap() != null) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            bitmapPrinter.print(param.getBottomBitmap());
            printerOutput.print(newLine);
        }

        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_FOOTER_AD)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(param.getFooterAdContent()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }

        // Five newLine writes leave blank space after the last printed section.
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
    }


}
