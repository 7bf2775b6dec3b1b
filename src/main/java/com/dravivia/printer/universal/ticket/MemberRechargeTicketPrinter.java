/*
 * Prints a member recharge receipt with the same framing as the table-order ticket: shop name,
 * header ad and top image, a centred text body, then the bottom image, footer ad and blank feeds.
 * Switches come from TypeSaleTicketConfigure through the param's configuration, yet in the body
 * only the gift amount is switchable. Settlement time, payment method, member phone, recharge
 * amount and stored-value total always print.
 */
package com.dravivia.printer.universal.ticket;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.MemberRechargeTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;

/**
 * Only printTicket is overridden; the param given to the constructor is read by it as param.
 */
public class MemberRechargeTicketPrinter extends BaseTicketPrinter<MemberRechargeTicketParam> {

    public MemberRechargeTicketPrinter(PrinterType type, MemberRechargeTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicket() {
        // Read once and used by every switch check below, including the sale-ticket switches for
        // the header and footer.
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
            // The top image prints whenever the param holds one, with no switch.
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            BitmapPrinter.print(param.getTopBitmap());
            PrinterOutput.print(lineFeed);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The leading newline puts an empty line between the header and the first field.
        stringBuilder.append("\n");

        //结算时间
        stringBuilder.append(formatField("结算时间：", param.getSettleDate()));
        //结算方式
        stringBuilder.append(formatField("结算方式：", param.getPayTpye()));
        //会员手机
        stringBuilder.append(formatField("会员手机：", param.getMemberPhone()));
        //充值金额
        stringBuilder.append(formatField("充值金额：", param.getRechargeAmount()));
        // This is the only switchable body line, and it uses the sale-ticket gift-amount switch.
        if (configParam.isPrint(TypeSaleTicketConfigure.TYPE_MEMBER_RECHARGE_GIVE_AMOUNT)) {
            //赠送金额
            stringBuilder.append(formatField("赠送金额：", param.getGiveAmount()));
        }
        //储值总额
        stringBuilder.append(formatField("储值总额：", param.getStoredValueTatalAmount()));

        if (!TextUtils.isEmpty(stringBuilder)) {
            // The body is written centred in one text write, so every field line shares this
            // alignment.
            PrinterOutput.print(EscPosCommands.alignCenterBytes);
            PrinterOutput.print(formatText(stringBuilder.toString()));
            PrinterOutput.print(lineFeed);
        }

        //4.2、底部设置图片
        if (param.getBottomBitmap() != null) {
            // The bottom image, like the top one, depends only on being non-null.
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
