/*
 * Turns a label print request into a list of label-printer commands and returns them
 * Base64-encoded. encodeLabel first sets the page size, gap, mirror and origin, then walks a fixed
 * list of attributes. For each attribute, findLabelItem picks the layout item, and when the
 * matching value on LabelParam is non-empty a text or barcode command is placed at a position that
 * getScaleX and getScaleY scale from designer coordinates to printer dots. Remarks and charging
 * text are split into lines by TextLineWrapper, and custom items are appended last.
 */
package com.dravivia.printer.universal.label;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.dravivia.printer.universal.ticket.param.BaseLabelParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.view.LabelAttr;
import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.List;

public class LabelTicketEncoder {
    public static String encodeLabel(BaseLabelParam param) {
        if (param == null) {
            Logger.d("标签打印参数为空 BaseLabelParam = null");
            return null;
        }
        // Callers must pass a LabelParam, because every layout value and text below is read from
        // it and any other BaseLabelParam subtype fails this cast.
        LabelParam labelParam = (LabelParam) param;
        Logger.d("标签打印参数 LabelParam = " + labelParam);
        LabelCommand labelCommand = new LabelCommand();
        //标签尺寸
        labelCommand.setLabelSize(labelParam.getLabelWidth(), labelParam.getLabelHeight());
        //定义每张标签间隔高度
        if (labelParam.getPaperType() == 0) {
            labelCommand.setGap(labelParam.getLabelGap());
        } else if (labelParam.getPaperType() == 1) {
            // Only paper type 1 uses the two-argument gap with a zero second value; type 0 and
            // every other type use the one-argument form, so those two branches send the same
            // command.
            labelCommand.setGap(labelParam.getLabelGap(), 0);
        } else {
            labelCommand.setGap(labelParam.getLabelGap());
        }
        // Direction 0 prints normally and 180 mirrors; any other direction value adds no mirror
        // command at all.
        if (labelParam.getDirection() == 0) {
            labelCommand.setMirror(LabelCommand.MIRROR.NORMAL);
        } else if (labelParam.getDirection() == 180) {
            labelCommand.setMirror(LabelCommand.MIRROR.MIRROR);
        }
        // With the reference fixed at the origin, the X and Y values from getScaleX and getScaleY
        // are used as absolute dot offsets.
        labelCommand.setReference(0, 0);
        labelCommand.setEnable(LabelUtils.ENABLE.ON);
        // Setup commands come before clear and every drawing command comes after it, so new
        // content must be added below this point.
        labelCommand.clear();

        // Each block below follows the same pattern: find the enabled layout item for one
        // attribute, skip it when the item is absent or the value is empty, and otherwise add text
        // at the scaled position with the same multiplier for width and height. The order of these
        // blocks, not the order of the item list, decides the order of the commands.
        SubLabelItem shopNameItem = findLabelItem(labelParam, LabelAttr.SHOP_NAME);
        if (shopNameItem != null) {
            if (!TextUtils.isEmpty(labelParam.getShopName())) {
                labelCommand.addText(getScaleX(labelParam, shopNameItem), getScaleY(labelParam, shopNameItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), shopNameItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), shopNameItem.getmFontSize()),
                        labelParam.getShopName());
            }
        }

        SubLabelItem goodNameItem = findLabelItem(labelParam, LabelAttr.GOOD_NAME);
        if (goodNameItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodName())) {
                labelCommand.addText(getScaleX(labelParam, goodNameItem), getScaleY(labelParam, goodNameItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodNameItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodNameItem.getmFontSize()),
                        labelParam.getGoodName());
            }
        }

        SubLabelItem goodChandiItem = findLabelItem(labelParam, LabelAttr.GOOD_CHANDI);
        if (goodChandiItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodChandi())) {
                labelCommand.addText(getScaleX(labelParam, goodChandiItem), getScaleY(labelParam, goodChandiItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodChandiItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodChandiItem.getmFontSize()),
                        labelParam.getGoodChandi());
            }
        }

        SubLabelItem goodUnitItem = findLabelItem(labelParam, LabelAttr.GOOD_UNIT);
        if (goodUnitItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodUnit())) {
                labelCommand.addText(getScaleX(labelParam, goodUnitItem), getScaleY(labelParam, goodUnitItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodUnitItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodUnitItem.getmFontSize()),
                        labelParam.getGoodUnit());
            }
        }

        SubLabelItem goodSpecItem = findLabelItem(labelParam, LabelAttr.GOOD_SPEC);
        if (goodSpecItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodSpec())) {
                labelCommand.addText(getScaleX(labelParam, goodSpecItem), getScaleY(labelParam, goodSpecItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodSpecItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodSpecItem.getmFontSize()),
                        labelParam.getGoodSpec());
            }
        }

        SubLabelItem goodClassItem = findLabelItem(labelParam, LabelAttr.GOOD_CLASS);
        if (goodClassItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodClass())) {
                labelCommand.addText(getScaleX(labelParam, goodClassItem), getScaleY(labelParam, goodClassItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodClassItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodClassItem.getmFontSize()),
                        labelParam.getGoodClass());
            }
        }

        SubLabelItem goodBarcodeItem = findLabelItem(labelParam, LabelAttr.GOOD_BAR_CODE);
        if (goodBarcodeItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodBarcode())) {
                // The barcode type is always CODE128. Its height is the configured barcode height
                // multiplied by the item's font size, so a height of 40 at size 2 becomes 80.
                labelCommand.addBarcode(getScaleX(labelParam, goodBarcodeItem), getScaleY(labelParam, goodBarcodeItem),
                        LabelCommand.BARCODETYPE.CODE128, scaleByFontSize(labelParam.getBarcodeHeight(), goodBarcodeItem.getmFontSize()), LabelCommand.READABEL.EANBEL,
                        LabelCommand.ROTATION.ROTATION_0, labelParam.getGoodBarcode());
            }
        }

        SubLabelItem goodSellPriceItem = findLabelItem(labelParam, LabelAttr.GOOD_SELL_PRICE);
        if (goodSellPriceItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodSellPrice())) {
                labelCommand.addText(getScaleX(labelParam, goodSellPriceItem), getScaleY(labelParam, goodSellPriceItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodSellPriceItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodSellPriceItem.getmFontSize()),
                        labelParam.getGoodSellPrice());
            }
        }

        SubLabelItem goodMemberPriceItem = findLabelItem(labelParam, LabelAttr.GOOD_MEMBER_PRICE);
        if (goodMemberPriceItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodMemberPrice())) {
                labelCommand.addText(getScaleX(labelParam, goodMemberPriceItem), getScaleY(labelParam, goodMemberPriceItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodMemberPriceItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodMemberPriceItem.getmFontSize()),
                        labelParam.getGoodMemberPrice());
            }
        }

        SubLabelItem goodSupplierItem = findLabelItem(labelParam, LabelAttr.GOOD_SUPPLIER);
        if (goodSupplierItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodSupplier())) {
                labelCommand.addText(getScaleX(labelParam, goodSupplierItem), getScaleY(labelParam, goodSupplierItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodSupplierItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodSupplierItem.getmFontSize()),
                        labelParam.getGoodSupplier());
            }
        }

        SubLabelItem numberCardItem = findLabelItem(labelParam, LabelAttr.NUMBER_CARD);
        if (numberCardItem != null) {
            if (!TextUtils.isEmpty(labelParam.getNumberCard())) {
                labelCommand.addText(getScaleX(labelParam, numberCardItem), getScaleY(labelParam, numberCardItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), numberCardItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), numberCardItem.getmFontSize()),
                        labelParam.getNumberCard());
            }
        }

        SubLabelItem remarkItem = findLabelItem(labelParam, LabelAttr.REMARKS);
        if (remarkItem != null) {
            if (!TextUtils.isEmpty(labelParam.getRemarks())) {
                // Remarks are wrapped against the space to the right of the item's scaled X, so a
                // long text becomes several text commands instead of one.
                List<String> remarkLines = TextLineWrapper.wrapText(labelParam.getRemarks(), remarkItem.getmFontSize(),
                        labelParam.getLabelWidth(), getScaleX(labelParam, remarkItem), labelParam.getPrinterDpi());
                int dpi = labelParam.getPrinterDpi();
                int fontSize = remarkItem.getmFontSize();
                int index = 0;
                for (String line : remarkLines) {
                    // Each line is moved down by its index times getTextWidth, which serves as the
                    // line pitch. At size 1 and 200 dpi the pitch is 26 dots, so the third line
                    // (index 2) sits 52 dots below the first.
                    labelCommand.addText(getScaleX(labelParam, remarkItem), getScaleY(labelParam, remarkItem) + TextLineWrapper.getTextWidth(dpi, fontSize) * index,
                            fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                            fontMultiple(labelParam.isTaiBanDevice(), remarkItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), remarkItem.getmFontSize()),
                            line);
                    index++;
                }
            }
        }

        SubLabelItem chargingItem = findLabelItem(labelParam, LabelAttr.CHARGING);
        if (chargingItem != null) {
            if (!TextUtils.isEmpty(labelParam.getCharging())) {
                // Charging text is wrapped and stacked exactly like the remarks, using the
                // charging item's own position and font size.
                List<String> chargingLines = TextLineWrapper.wrapText(labelParam.getCharging(), chargingItem.getmFontSize(),
                        labelParam.getLabelWidth(), getScaleX(labelParam, chargingItem), labelParam.getPrinterDpi());
                int dpi = labelParam.getPrinterDpi();
                int fontSize = chargingItem.getmFontSize();
                int index = 0;
                for (String line : chargingLines) {
                    labelCommand.addText(getScaleX(labelParam, chargingItem), getScaleY(labelParam, chargingItem) + TextLineWrapper.getTextWidth(dpi, fontSize) * index,
                            fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                            fontMultiple(labelParam.isTaiBanDevice(), chargingItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), chargingItem.getmFontSize()),
                            line);
                    index++;
                }
            }
        }

        SubLabelItem goodCountItem = findLabelItem(labelParam, LabelAttr.GOOD_COUNT);
        if (goodCountItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodCount())) {
                labelCommand.addText(getScaleX(labelParam, goodCountItem), getScaleY(labelParam, goodCountItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodCountItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodCountItem.getmFontSize()),
                        labelParam.getGoodCount());
            }
        }

        SubLabelItem goodTotalAmountItem = findLabelItem(labelParam, LabelAttr.GOOD_TOTAL_AMOUNT);
        if (goodTotalAmountItem != null) {
            if (!TextUtils.isEmpty(labelParam.getGoodTotalAmount())) {
                labelCommand.addText(getScaleX(labelParam, goodTotalAmountItem), getScaleY(labelParam, goodTotalAmountItem),
                        fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                        fontMultiple(labelParam.isTaiBanDevice(), goodTotalAmountItem.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), goodTotalAmountItem.getmFontSize()),
                        labelParam.getGoodTotalAmount());
            }
        }

        // Custom items are added after all built-in attributes, so they always come last in the
        // command list.
        addCustomItems(labelCommand, labelParam);
        // Copies are fixed at one here; UsbPrinterDriver repeats the whole buffer once per print
        // count instead.
        labelCommand.setPrintCopies(1, 1);
        // The command list is converted to bytes and returned as Base64 text, which
        // UsbPrinterDriver decodes back into the same bytes.
        return android.util.Base64.encodeToString(LabelUtils.toBytes(labelCommand.getCommands()), android.util.Base64.DEFAULT);
    }

    /**
     * Returns the first item whose attribute value matches and that is marked for printing. A
     * matching item with printing turned off is skipped, so a later duplicate can still be chosen.
     * Returns null for a null param, a null item list or no match.
     */
    public static SubLabelItem findLabelItem(LabelParam labelParam, LabelAttr labelAttr) {
        SubLabelItem resultItem = null;
        if (labelParam == null || labelParam.getLableItemInfo() == null) {
            return null;
        }
        List<SubLabelItem> lableItemInfo = labelParam.getLableItemInfo();
        for (SubLabelItem item : lableItemInfo) {
            if (item.getmLabelAttrValue() == labelAttr.getValue()) {
                if (item.isNeedPrint()) {
                    return item;
                }
            }
        }
        return resultItem;
    }

    /**
     * 添加自定义打印内容
     */
    public static void addCustomItems(LabelCommand labelCommand, LabelParam labelParam) {
        if (labelParam == null || labelParam.getLableItemInfo() == null) {
            return;
        }
        List<SubLabelItem> lableItemInfo = labelParam.getLableItemInfo();
        for (SubLabelItem item : lableItemInfo) {
            // Every attribute value at or above ITEM_CUSTOM counts as custom, and each enabled one
            // prints its own content. Unlike the built-in fields, empty content is not filtered
            // out here.
            if (item.getmLabelAttrValue() >= LabelAttr.ITEM_CUSTOM.getValue()) {
                if (item.isNeedPrint()) {
                    labelCommand.addText(getScaleX(labelParam, item), getScaleY(labelParam, item),
                            fontType(labelParam.isTaiBanDevice()), LabelCommand.ROTATION.ROTATION_0,
                            fontMultiple(labelParam.isTaiBanDevice(), item.getmFontSize()), fontMultiple(labelParam.isTaiBanDevice(), item.getmFontSize()),
                            item.getCustomContent());
                }
            }
        }
    }

    /**
     * Maps the item's X from the designer's parent width to printer dots: label width in
     * millimetres times dots per millimetre, scaled by startX over parentWidth. Width 40, startX
     * 100 and parentWidth 400 at 200 dpi give 40*100*8/400 = 80. Multiplying before dividing keeps
     * integer precision, and a parentWidth of zero throws ArithmeticException.
     */
    public static int getScaleX(LabelParam labelParam, SubLabelItem item) {
        if (labelParam == null || item == null) {
            return 0;
        }
        int labelWidth = labelParam.getLabelWidth();
        int parentWidth = item.getmParentWidth();
        int scaleXValue = labelWidth * item.getStartX() * dpiScale(labelParam.getPrinterDpi()) / parentWidth;
        Log.d("LablePrint", item.getmLabelAttrMark() + "  getScaleXValue = " + scaleXValue);
        return scaleXValue;
    }

    /**
     * Scales Y the same way, then shifts it down by the gap converted to dots. Height 30, startY
     * 150, parentHeight 300 and gap 2 at 200 dpi give 30*150*8/300 = 120, plus 2*8 = 16, for 136.
     * The gap offset is added to every item, including each wrapped line.
     */
    public static int getScaleY(LabelParam labelParam, SubLabelItem item) {
        if (labelParam == null || item == null) {
            return 0;
        }
        int labelHeight = labelParam.getLabelHeight();
        int parentHeight = item.getmParentHeight();

        int scaleYValue = labelHeight * item.getStartY() * dpiScale(labelParam.getPrinterDpi()) / parentHeight + labelParam.getLabelGap() * dpiScale(labelParam.getPrinterDpi());
        Log.d("LablePrint", item.getmLabelAttrMark() + "  getScaleYValue = " + scaleYValue);
        return scaleYValue;
    }

    /**
     * Maps font size 1, 2, 3 to MUL_3, MUL_4, MUL_5 when isTaiBanDevice is true and to MUL_1,
     * MUL_2, MUL_3 otherwise; any other size falls back to the smallest multiplier of that set.
     */
    private static LabelCommand.FONTMUL fontMultiple(boolean isTaiBanDevice, int fontSize) {
        LabelCommand.FONTMUL fontMul;
        if (isTaiBanDevice) {
            switch (fontSize) {
                case 1:
                    fontMul = LabelCommand.FONTMUL.MUL_3;
                    break;
                case 2:
                    fontMul = LabelCommand.FONTMUL.MUL_4;
                    break;
                case 3:
                    fontMul = LabelCommand.FONTMUL.MUL_5;
                    break;
                default:
                    fontMul = LabelCommand.FONTMUL.MUL_3;
                    break;
            }
        } else {
            switch (fontSize) {
                case 1:
                    fontMul = LabelCommand.FONTMUL.MUL_1;
                    break;
                case 2:
                    fontMul = LabelCommand.FONTMUL.MUL_2;
                    break;
                case 3:
                    fontMul = LabelCommand.FONTMUL.MUL_3;
                    break;
                default:
                    fontMul = LabelCommand.FONTMUL.MUL_1;
                    break;
            }
        }
        return fontMul;
    }

    private static LabelCommand.FONTTYPE fontType(boolean isTaiBanDevice) {
        // Chosen by the same flag as the multiplier set in fontMultiple, so changing that flag
        // changes both the font type and the size scale.
        return !isTaiBanDevice ? LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE : LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE_ST;
    }

    // 每毫米点数：300 dpi 为 12，其余为 8
    public static int dpiScale(int dpi) {
        // Unknown values, including 0, keep the default of 8; the explicit 200 case only restates
        // it.
        int scale = 8;
        switch (dpi) {
            case 200:
                scale = 8;
                break;
            case 300:
                scale = 12;
                break;
        }
        return scale;
    }

    /**
     * Multiplies the value by a font size of 1 to 3 and leaves it unchanged for any other size; in
     * this class only the barcode height uses it.
     */
    private static int scaleByFontSize(int value, int fontSize) {
        switch (fontSize) {
            case 1:
                return value;
            case 2:
                return value * 2;
            case 3:
                return value * 3;
            default:
                return value;
        }
    }
}
