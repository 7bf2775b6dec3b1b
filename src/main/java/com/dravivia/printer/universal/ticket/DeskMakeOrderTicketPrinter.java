/*
 * Builds one table-order receipt and prints it top to bottom: a centred header of shop name,
 * header ad and top image, then a left-aligned text body, then the bottom image, footer ad and
 * blank feeds. Every value comes from the DeskMakeOrderTicketParam kept by the base class, and
 * each section shows either when its configuration switch is on or when the param carries a value.
 * Body lines are gathered in one StringBuilder by the base formatters and sent as a single text
 * write, with images printed through BitmapPrinter around it. The numeric type code picks the
 * ticket-type label and the reason and money lines.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

import java.util.List;
import java.util.Map;

/**
 * Only printTicket is overridden; the constructor hands the printer type and param to the base
 * class, and the method reads them back as param.
 */
public class DeskMakeOrderTicketPrinter extends BaseTicketPrinter<DeskMakeOrderTicketParam> {

    public DeskMakeOrderTicketPrinter(PrinterType type, DeskMakeOrderTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicket() {
        // Read once and reused by every isPrint check below; a null configuration fails at the
        // first check.
        TicketConfigureParm configParam = param.getConfigureParam();

        PrinterOutput.print(EscPosCommands.initBytes);
        PrinterOutput.print(EscPosCommands.initBytes);

        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_SHOP_NAME)) {//打印商家名字
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(param.getShopName()));
            PrinterOutput.print(lineFeed);
            PrinterOutput.print(lineFeed);
        }
        //2.1、打印顶部广告词
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_HEADER_AD)) {
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(param.getHeaderAdContent()));
            PrinterOutput.print(lineFeed);
            PrinterOutput.print(lineFeed);
        }
        //2.2、顶部设置图片
        if (param.getTopBitmap() != null) {
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            BitmapPrinter.print(param.getTopBitmap());
            PrinterOutput.print(lineFeed);
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n");
        //订单号
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            stringBuilder.append(formatField("订单号：", param.getOrderNo()));
        }
        //下单时间
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            stringBuilder.append(formatField("下单时间：", param.getSettleDate()));
        }
        //类型 1点单 2加单 3退单  4撤单  5转台     7改单  8预结账
        int type = param.getType();
        switch (type) {
            case 1:
                stringBuilder.append(formatField("小票类型：", "桌台下单"));
                break;
            case 2:
                stringBuilder.append(formatField("小票类型：", "桌台加单"));
                break;
            case 3:
                stringBuilder.append(formatField("小票类型：", "桌台退单"));
                break;
            case 4:
                stringBuilder.append(formatField("小票类型：", "桌台撤单"));
                break;
            case 5:
                stringBuilder.append(formatField("小票类型：", "桌台转台"));
                break;
            case 7:
                stringBuilder.append(formatField("小票类型：", "桌台改单"));
                break;
            case 8:
                stringBuilder.append(formatField("小票类型：", "预结账"));
                break;
        }


        //7、桌号
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_DESK_NO) && !TextUtils.isEmpty(param.getDeskNumber())) {
            stringBuilder.append(formatField("桌台：", param.getDeskNumber()));
        }

        if (!TextUtils.isEmpty(param.getCardNumber())) {
            stringBuilder.append(formatField("号码牌：", param.getCardNumber()));
        }

        if (param.getDinnerType() != null) {
            stringBuilder.append(formatField("就餐方式：", param.getDinnerType() == 0 ? "堂食" : "打包"));//int形 0堂食  其余打包
        }

        //8、商品列表
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            // A non-empty flat list wins, and the grouped map is used only when the list is null
            // or empty. For example, an empty list plus a map of two groups prints one header row,
            // then for each group a title line from its key, followed by that group's rows and an
            // empty line.
            if (!CollectionUtil.isEmpty(param.getCommodities())) {
                stringBuilder.append(formatDivider());
                stringBuilder.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
                // The flag is true only for type 7; how it changes the rows is decided inside
                // formatCommodities.
                stringBuilder.append(formatCommodities(param.getCommodities(), configParam, type == 7));
                stringBuilder.append("\n");
            } else if (param.getCommoditiesMap() != null && param.getCommoditiesMap().size() > 0) {
                stringBuilder.append(formatDivider());
                stringBuilder.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
                for (Map.Entry<String, List<Commodity>> entry : param.getCommoditiesMap().entrySet()) {
                    stringBuilder.append(formatField(entry.getKey(), ""));
                    stringBuilder.append(formatCommodities(entry.getValue(), configParam, type == 7));
                    stringBuilder.append("\n");
                }
            }
        }
        // 退款原因
        if ((type == 3 || //退单
                type == 4)//撤单
                ) {
            // Refund and cancel tickets always get this line, regardless of configuration.
            stringBuilder.append(formatBlock("原因：" + param.getRefundReason()));
            stringBuilder.append("\n");
        }
        //9、应收金额
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_YINGSHOU_AMOUNT) &&
                !(param.getType() == 3 || //退单
                        param.getType() == 4 || //撤单
                        param.getType() == 5 //转台
                )) {
            // Even when configured, the receivable amount is left off refund, cancel and transfer
            // tickets; the discount and paid lines below appear only on pre-settlement tickets,
            // type 8.
            stringBuilder.append(formatField("应收金额：", param.getShouldReceiveAmount()));
        }
        //10、优惠金额-预结账
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_YOUHUI_AMOUNT) && param.getType() == 8) {
            stringBuilder.append(formatField("优惠金额：", param.getPreferentialAmount()));
        }
        //11、实收金额-预结账
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_SHISHOU_AMOUNT) && param.getType() == 8) {
            stringBuilder.append(formatField("实收金额：", param.getActualReceiveAmount()));
        }

        if (!TextUtils.isEmpty(stringBuilder)) {
            // All body fields go out in one left-aligned write, so this single alignment applies
            // to every line gathered above.
            PrinterOutput.print(EscPosCommands.alignLeftBytes);
            PrinterOutput.print(formatText(stringBuilder.toString()));
            PrinterOutput.print(lineFeed);
        }

        //4.2、底部设置图片
        if (param.getBottomBitmap() != null) {
            // Like the top image, the bottom image prints whenever present, after the body and
            // before the footer ad.
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            BitmapPrinter.print(param.getBottomBitmap());
            PrinterOutput.print(lineFeed);
        }

        //4.3、尾部广告词
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_FOOTER_AD)) {
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(param.getFooterAdContent()));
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
