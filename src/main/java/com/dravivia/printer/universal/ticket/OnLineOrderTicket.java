/*
 * Prints the body of an online-order receipt by overriding the base printer's printTicketBody and
 * writing ESC/POS bytes, text and bitmaps through the inherited printerOutput and bitmapPrinter.
 * Shop name, header ad and footer ad print only when the ticket configuration enables them. The
 * top and bottom bitmaps print whenever they are present. The order number, times, goods, amounts,
 * contact details and remark are first gathered into one StringBuilder and then sent in a single
 * left-aligned block between the two bitmaps.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.OnLineOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

public class OnLineOrderTicket extends BaseTicketPrinter<OnLineOrderTicketParam> {

    public OnLineOrderTicket(PrinterType type, OnLineOrderTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicketBody() {
        // Every isPrint check below goes through this object, so a null configuration from the
        // param fails at the first section check.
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
        // Bitmaps have no configuration switch; a non-null bitmap is always printed, centered by
        // the alignment command sent just before it.
        if (param.getTopBitmap() != null) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            bitmapPrinter.print(param.getTopBitmap());
            printerOutput.print(newLine);
        }
        //添加订单基本信息
        StringBuilder orderSb = new StringBuilder();
        // Everything from this leading blank line down to the remark is collected here and printed
        // in one centerText call after alignLeftBytes, so every line in the block shares that
        // alignment.
        orderSb.append("\n");
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            orderSb.append(formatLine("订单号：", param.getOrderNo()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            orderSb.append(formatLine("结算时间：", param.getOrderTime()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TYPE)) {
            // The pay type and the amount share one value; for example, a description of 微信 and an
            // amount of 12.50 become "微信 12.50" through the += concatenation.
            String str = param.getPayTypeDesc() + " ";
            orderSb.append(formatLine("结算方式：", str += param.getPayMoney()));
        }

        //商品的小计
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            orderSb.append(divider());
            orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
            orderSb.append(formatGoods(param.getGoodsInfo(), configure));
            orderSb.append("\n");
        }
        //优惠信息
        orderSb.append(formatLine("应收：", param.getShouldReceive()));
        orderSb.append(formatLine("减免：", param.getReduceMoney()));
        //联系方式
        orderSb.append("\n");
        orderSb.append(formatLine("姓名：", param.getReceiveName()));
        orderSb.append(formatLine("电话：", param.getReceivePhone()));
        orderSb.append(formatLine("地址：", param.getReceiveAddress()));
        String mark = param.getMarkForReceiver();
        // A null remark is skipped, and mark is trimmed so whitespace-only
        // remarks are skipped.
        if (mark != null && !TextUtils.isEmpty(mark.trim())) {
            orderSb.append(formatLine("备注：", mark));
        }
        if (!TextUtils.isEmpty(orderSb)) {
            printerOutput.print(EscPosCommands.alignLeftBytes);
            printerOutput.print(centerText(orderSb.toString()));
            printerOutput.print(newLine);
        }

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

        // Five newLine writes end the body with blank space after the footer, whichever sections
        // were printed above.
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);

    }


}
