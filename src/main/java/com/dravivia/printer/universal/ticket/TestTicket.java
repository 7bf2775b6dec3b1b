/*
 * Prints a fixed-layout test receipt from a TestTicketParam, with no configuration switches. It
 * writes the shop name, builds one text block of order number, time, a test ticket-type line, the
 * goods table and the amount, and prints that block centered.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.TestTicketParam;

public class TestTicket extends BaseTicketPrinter<TestTicketParam> {

    public TestTicket(PrinterType type, TestTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicketBody() {
        printerOutput.print(EscPosCommands.initBytes);
        printerOutput.print(EscPosCommands.initBytes);
        printerOutput.print(EscPosCommands.alignCenterBytes);

        printerOutput.print(centerText(param.getShopName()));
        printerOutput.print(newLine);
        printerOutput.print(newLine);

        StringBuilder orderSb = new StringBuilder();
        orderSb.append(formatLine("订单号：", param.getOrderNo()));
        orderSb.append(formatLine("结算时间：", param.getSettleDate()));
        orderSb.append(formatLine("小票类型：", "打印测试"));
        orderSb.append(divider());
        orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
        // No TicketConfigureParm is read on this ticket, so every section prints unconditionally
        // and formatGoods is handed null in place of a configuration.
        orderSb.append(formatGoods(param.getCommodities(), null));
        orderSb.append(formatLine("金额：", param.getOrderAmount()));
        // Unlike the other tickets, this block stays centered and the body ends with two newLine
        // writes rather than five.
        if (!TextUtils.isEmpty(orderSb)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(orderSb.toString()));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
        }
    }


}
