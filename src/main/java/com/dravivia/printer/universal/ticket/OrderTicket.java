/*
 * Prints the body of a sale receipt by overriding the base printer's printTicketBody and writing
 * through the inherited printerOutput and bitmapPrinter. Header sections print first, then the top
 * bitmap. The order details, goods table, amounts, member data and remark are then accumulated in
 * one StringBuilder and printed as a single left-aligned block. The bottom bitmap and the footer
 * ad follow. When the param carries an extra JSON string, a customer-copy section is added with a
 * generated barcode and one line per remaining JSON key. Most sections depend on the
 * TicketConfigureParm switches, and some depend only on whether their value is non-empty.
 */
package com.dravivia.printer.universal.ticket;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.cmd.PrintCmd;
import com.dravivia.print.R;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.usb.EscPosCommands;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;
import com.dravivia.printer.universal.ticket.param.TypeSaleTicketConfigure;
import com.dravivia.printer.universal.util.BarcodeGenerator;
import com.dravivia.printer.universal.util.BitmapConverter;

import java.util.Map;

public class OrderTicket extends BaseTicketPrinter<OrderTicketParam> {

    public OrderTicket(PrinterType type, OrderTicketParam param) {
        super(type, param);
    }

    @Override
    protected void printTicketBody() {
        // All configuration switches below are read from this object, so it must be non-null
        // before the first isPrint call.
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
        // The whole text block is built here and printed once after alignLeftBytes, so the order
        // in which lines are appended is their order on paper.
        orderSb.append("\n");
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ORDER_NO)) {
            orderSb.append(formatLine("订单号：", param.getOrderNo()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TIME)) {
            orderSb.append(formatLine("结算时间：", param.getSettleDate()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SETTLE_TYPE)) {
            orderSb.append(formatLine("结算方式：", param.getSettleType()));
        }
        // The order type, number plate and pickup number have no switch and print whenever they
        // are non-empty, while the signer and the desk need both their switch and a non-empty
        // value.
        if (!TextUtils.isEmpty(param.getOrderType())) {
            orderSb.append(formatLine("订单类型：", param.getOrderType()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SIGN_BILL_PERSON) && !TextUtils.isEmpty(param.getSignBillPerson())) {
            orderSb.append(formatLine("签单人：", param.getSignBillPerson()));
        }
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_DESK_NO) && !TextUtils.isEmpty(param.getDeskNumber())) {
            orderSb.append(formatLine("桌台：", param.getDeskNumber()));
            // getDinnerType is boxed, so the null check prevents an unboxing exception; 0 prints
            // 堂食 and any other value, such as 1, prints 打包, and this line only appears under a
            // printed desk number.
            if (param.getDinnerType() != null) {
                orderSb.append(formatLine("就餐方式：", param.getDinnerType() == 0 ? "堂食" : "打包"));
            }
        }
        if (!TextUtils.isEmpty(param.getNumber())) {
            orderSb.append(formatLine("号码牌：", param.getNumber()));
        }
        if (!TextUtils.isEmpty(param.getTakeMealsNumber())) {
            orderSb.append(formatLine("取餐号：", param.getTakeMealsNumber()));
        }
        //商品的小计
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GOODS_INFO)) {
            orderSb.append(divider());
            orderSb.append(formatHeaderRow("商品名", "单价", "数量", "小计"));
            orderSb.append(formatGoods(param.getCommodities(), configure));
            orderSb.append("\n");
        }
        // Each amount line has its own switch, so any subset can appear; the packing fee instead
        // prints only when its text is non-empty.
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_YINGSHOU_AMOUNT)) {
            orderSb.append(formatLine("应收金额：", param.getShouldReceiveAmount()));
        }
        //打包费
        if (!TextUtils.isEmpty(param.getPackAmount())) {
            orderSb.append(formatLine("打包费：", param.getPackAmount()));
        }
        //优惠总计
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_YOUHUI_AMOUNT)) {
            orderSb.append(formatLine("优惠总计：", param.getPreferentialAmount()));
        }
        //实收金额
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SHISHOU_AMOUNT)) {
            orderSb.append(formatLine("实收金额：", param.getActualReceiveAmount()));
        }
        //收款金额
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_SHOUKUAN_AMOUNT)) {
            orderSb.append(formatLine("收款金额：", param.getRecevieAmount()));
        }
        //找零金额
        if (configure.isPrint(TypeSaleTicketConfigure.TYPE_ZHAOLING_AMOUNT)) {
            orderSb.append(formatLine("找零金额：", param.getChangeAmount()));
        }
        //会员信息
        if (!TextUtils.isEmpty(param.getMemberPhone())) {
            orderSb.append("\n");
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_MEMBER_PHONE)) {
                orderSb.append(formatLine("会员手机：", maskPhone(param.getMemberPhone())));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_GET_POINT)) {
                orderSb.append(formatLine("获取积分：", param.getMemberGetPoint()));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_DEDUCITON_POINT)) {
                orderSb.append(formatLine("抵扣积分：", param.getMemberDeductionPoint()));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_POINT_BALANCE)) {
                orderSb.append(formatLine("积分余额：", param.getMemberPointBalance()));
            }
            if (configure.isPrint(TypeSaleTicketConfigure.TYPE_STROE_VALUE_BALANCE)) {
                orderSb.append(formatLine("储值余额：", param.getMemberStoreValueBalance()));
            }
        }
        if (!TextUtils.isEmpty(param.getOrderRemark())) {
            orderSb.append("\n");
            // The remark is joined to its label before formatting and goes through formatRemark
            // rather than the label/value formatLine used elsewhere.
            orderSb.append(formatRemark("备注信息：" + param.getOrderRemark()));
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

        // A non-empty extra field switches on the customer-copy section; when it is empty or null,
        // the body goes straight to the trailing blank lines.
        String otherField = param.getOtherField();
        if (!TextUtils.isEmpty(otherField)) {
            printerOutput.print(EscPosCommands.alignCenterBytes);
            printerOutput.print(centerText(WtPrinterSdk.context.getResources().getString(R.string.printer_txt_customer_copy)));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
            // The thanks text is printed double width, and normalSizeBytes right after it restores
            // normal size so the barcode text and JSON lines are not enlarged.
            printerOutput.print(EscPosCommands.doubleWidthBytes);
            printerOutput.print(centerText(WtPrinterSdk.context.getResources().getString(R.string.printer_txt_customer_thanks)));
            printerOutput.print(newLine);
            printerOutput.print(newLine);
            printerOutput.print(EscPosCommands.normalSizeBytes);


            // fastjson's parseObject throws JSONException on malformed text; nothing here catches
            // it, so bad input aborts the body after the thanks line.
            JSONObject json = JSON.parseObject(otherField);
            String barcode = json.getString("barcode");
            if (!TextUtils.isEmpty(barcode)) {
                // The barcode value is drawn into a bitmap with the arguments 400 and 50, and its
                // pixel array is sent as PrintCmd.PrintDiskImagefile bytes straight to
                // printerOutput instead of going through bitmapPrinter; the readable value is
                // printed centered below it.
                Bitmap barcodeImage = BarcodeGenerator.generate(barcode, 400, 50);
                int[] pixels = BitmapConverter.getPixels(barcodeImage);
                int width = barcodeImage.getWidth();
                int height = barcodeImage.getHeight();
                printerOutput.print(PrintCmd.PrintDiskImagefile(pixels, width, height));
                printerOutput.print(EscPosCommands.alignCenterBytes);
                printerOutput.print(newLine);
                printerOutput.print(centerText(barcode));
                printerOutput.print(newLine);
                printerOutput.print(newLine);
            }
            // Every other JSON key prints as a label/value line; each value is read as a String, so
            // non-string values such as numbers print as their text.
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                // The barcode key was already rendered above, so, for example,
                // {"barcode":"123","桌号":"5"} adds only one more line, for 桌号.
                if ("barcode".equals(entry.getKey())) {
                   continue;
                }
                printerOutput.print(centerText(formatLine(entry.getKey(), json.getString(entry.getKey()))));
            }
        }
        // Five newLine writes close the body after whichever final section printed.
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
        printerOutput.print(newLine);
    }


}
