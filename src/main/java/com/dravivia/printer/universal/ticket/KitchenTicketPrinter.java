/*
 * Prints a kitchen order slip: a double-size centred title naming the order type, then one text
 * block whose size and alignment change mid-stream through control strings from EscPosCommands
 * embedded in the text, then blank feeds. No configuration is read. Header fields print only when
 * the param holds a non-empty value, the dish list and print time are always added, and the reason
 * line appears only for refund or cancel types.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.KitchenTicketParam;

public class KitchenTicketPrinter extends BaseTicketPrinter<KitchenTicketParam> {

    public KitchenTicketPrinter(PrinterType type, KitchenTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicket() {
        PrinterOutput.print(EscPosCommands.initBytes);
        PrinterOutput.print(EscPosCommands.initBytes);

        //小票类型标题：1点单；2加单；3退单；4撤单；5转台；6结账单；7改单
        PrinterOutput.print(EscPosCommands.doubleSizeBytes);
        PrinterOutput.print(EscPosCommands.alignCenterBytes);
        // Codes 1 to 7 map to titles; any other value, 8 included, leaves the title empty, yet the
        // empty title and its line feed are still sent.
        String typeText = "";
        int type = param.getType();
        switch (type) {
            case 1:
                typeText = "点单";
                break;
            case 2:
                typeText = "加单";
                break;
            case 3:
                typeText = "退单";
                break;
            case 4:
                typeText = "撤单";
                break;
            case 5:
                typeText = "转台";
                break;
            case 6:
                typeText = "结账单";
                break;
            case 7:
                typeText = "改单";
                break;
        }
        PrinterOutput.print(formatText(typeText));
        PrinterOutput.print(lineFeed);
        // Size drops back to normal before the body, which sets its own sizes through embedded
        // strings.
        PrinterOutput.print(EscPosCommands.normalSizeBytes);
        PrinterOutput.print(lineFeed);

        StringBuilder stringBuilder = new StringBuilder();
        // Unlike the byte commands above, these codes are appended as text, so each takes effect
        // at its position within the single body write: here, double width for the divider and
        // header fields.
        stringBuilder.append(EscPosCommands.getDoubleWidthString());

        //顶部分割线
        stringBuilder.append(EscPosCommands.getCutString());

        //桌号
        if (!TextUtils.isEmpty(param.getDeskNumber())) {
            stringBuilder.append(formatKitchenField("桌台：", param.getDeskNumber()));
        }
        //订单号
        if (!TextUtils.isEmpty(param.getOrderNo())) {
            stringBuilder.append(formatKitchenField("订单号：", param.getOrderNo()));
        }
        //订单类型
        if (!TextUtils.isEmpty(param.getOrderType())) {
            stringBuilder.append(formatKitchenField("订单类型：", param.getOrderType()));
        }
        //号码牌
        if (!TextUtils.isEmpty(param.getNumber())) {
            stringBuilder.append(formatKitchenField("号码牌：", param.getNumber()));
        }
        //整单备注
        if (!TextUtils.isEmpty(param.getOrderRemark())) {
            stringBuilder.append(formatKitchenField("整单备注：", param.getOrderRemark()));
        }
        Integer dinnerType = param.getDinnerType();
        //dinnerType:int形 0堂食  其余打包
        if (dinnerType != null) {
            stringBuilder.append(formatKitchenField("就餐方式：", dinnerType == 0 ? "堂食" : "打包"));
        }
        //取餐号
        if (!TextUtils.isEmpty(param.getTakeMealsNumber())) {
            stringBuilder.append(formatKitchenField("取餐号：", param.getTakeMealsNumber()));
        }

        // Right alignment and then double size are switched on just before the dish lines.
        stringBuilder.append(EscPosCommands.getAlignRightString());
        stringBuilder.append("\n");
        stringBuilder.append(EscPosCommands.getDoubleSizeString());

        //菜品消息
        stringBuilder.append(formatKitchenCommodities(param.getCommodities(), type == 7));

        // 退款原因
        if ((type == 3 || //退单
                type == 4)//撤单
                ) {
            // Refund and cancel slips add the reason after an empty line; the check ignores all
            // other codes.
            stringBuilder.append("\n");
            stringBuilder.append(formatKitchenBlock("原因：" + param.getRefundReason()));
        }
        stringBuilder.append(EscPosCommands.getAlignRightString());
        stringBuilder.append("\n");
        stringBuilder.append("\n");
        // Double width returns for the print-time line, which shows the param's settle date.
        stringBuilder.append(EscPosCommands.getDoubleWidthString());
        //打印时间
        stringBuilder.append(formatKitchenField("打印时间：", param.getSettleDate()));

        if (!TextUtils.isEmpty(stringBuilder)) {
            // The left-align command precedes the write, but the codes embedded in the text can
            // change alignment inside it.
            PrinterOutput.print(EscPosCommands.alignLeftBytes);
            PrinterOutput.print(formatText(stringBuilder.toString()));
            PrinterOutput.print(lineFeed);
        }

        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
        PrinterOutput.print(lineFeed);
    }
}
