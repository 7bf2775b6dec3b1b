/*
 * Holds everything needed to print one commodity label: product text copied from a CommodityParam,
 * plus layout values such as label width, height, gap, direction, dpi and paper type. The static
 * make method builds a filled instance in one call. It copies the commodity fields, fixes the
 * barcode height, stores the layout arguments, then picks the unit and price strings from the
 * commodity type and labelPriceType, and finally logs the result through toString. Every setter is
 * a plain assignment with no checks, so any field left unset stays null, zero or false.
 */
package com.dravivia.printer.universal.ticket.param;

import android.text.TextUtils;

import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.util.NumberUtil;
import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.List;

/**
 * 标签参数封装类
 */
public class LabelParam extends BaseLabelParam{

    /**
     * 店铺名称
     */
    private String shopName;
    /**
     * 商品名称
     */
    private String goodName;
    /**
     * 产地
     */
    private String goodChandi;
    /**
     * 商品单位
     */
    private String goodUnit;
    /**
     * 商品规格
     */
    private String goodSpec;
    /**
     * 商品分类
     */
    private String goodClass;
    /**
     * 商品条码
     */
    private String goodBarcode;
    /**
     * 商品销售价
     */
    private String goodSellPrice;
    /**
     * 商品会员价
     */
    private String goodMemberPrice;
    /**
     * 供应商
     */
    private String goodSupplier;
    /**
     * These five fields are filled by make from getNumberCard, getRemarks, getCharging, getCount
     * and getTotalAmount on the commodity, and are kept as strings with no parsing or formatting
     * here.
     */
    private String numberCard;
    private String remarks;
    private String charging;
    private String goodCount;
    private String goodTotalAmount;
    /**
     * 打印次数
     */
    private int printCount;

    /**
     * The shop name is copied by make from the commodity and is otherwise a plain stored value.
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 条形码高度
     */
    private int barcodeHeight;
    /**
     * 子标签信息
     */
    private List<SubLabelItem> lableItemInfo;
    /**
     * 标签的宽度
     */
    private int labelWidth;
    /**
     * 标签的高度
     */
    private int labelHeight;
    /**
     * 标签间距
     */
    private int labelGap;
    /**
     * 是否打印标题
     */
    private boolean isPrintTitle;
    /**
     * 打印指令方向
     */
    private int direction;

    /**
     * 是否为台半设备
     */
    private boolean isTaiBanDevice;
    /**
     * 打印机dpi
     */
    private int printerDpi;

    /**
     * 纸张类型
     */
    private int paperType;

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodChandi() {
        return goodChandi;
    }

    public void setGoodChandi(String goodChandi) {
        this.goodChandi = goodChandi;
    }

    public String getGoodUnit() {
        return goodUnit;
    }

    public void setGoodUnit(String goodUnit) {
        this.goodUnit = goodUnit;
    }

    public String getGoodSpec() {
        return goodSpec;
    }

    public void setGoodSpec(String goodSpec) {
        this.goodSpec = goodSpec;
    }

    public String getGoodClass() {
        return goodClass;
    }

    public void setGoodClass(String goodClass) {
        this.goodClass = goodClass;
    }

    public String getGoodBarcode() {
        return goodBarcode;
    }

    public void setGoodBarcode(String goodBarcode) {
        this.goodBarcode = goodBarcode;
    }

    public String getGoodSellPrice() {
        return goodSellPrice;
    }

    public void setGoodSellPrice(String goodSellPrice) {
        this.goodSellPrice = goodSellPrice;
    }

    /**
     * make always sets this to 30, whatever the label size or dpi; a caller needing another height
     * must call the setter afterwards.
     */
    public int getBarcodeHeight() {
        return barcodeHeight;
    }

    public void setBarcodeHeight(int barcodeHeight) {
        this.barcodeHeight = barcodeHeight;
    }

    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show up here, and a null list stays null.
     */
    public List<SubLabelItem> getLableItemInfo() {
        return lableItemInfo;
    }

    public void setLableItemInfo(List<SubLabelItem> lableItemInfo) {
        this.lableItemInfo = lableItemInfo;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public int getLabelGap() {
        return labelGap;
    }

    public void setLabelGap(int labelGap) {
        this.labelGap = labelGap;
    }

    /**
     * make never sets the print count, so a label built there reports 0 until the caller calls
     * setPrintCount.
     */
    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public String getGoodMemberPrice() {
        return goodMemberPrice;
    }

    public void setGoodMemberPrice(String goodMemberPrice) {
        this.goodMemberPrice = goodMemberPrice;
    }

    public String getGoodSupplier() {
        return goodSupplier;
    }

    public void setGoodSupplier(String goodSupplier) {
        this.goodSupplier = goodSupplier;
    }

    public String getNumberCard() {
        return numberCard;
    }

    public void setNumberCard(String numberCard) {
        this.numberCard = numberCard;
    }

    /**
     * The boolean field is named isPrintTitle but its accessors are isPrintTitle and
     * setPrintTitle, so bean-style tools see a property called printTitle.
     */
    public boolean isPrintTitle() {
        return isPrintTitle;
    }

    public void setPrintTitle(boolean printTitle) {
        isPrintTitle = printTitle;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * As with the title flag, the accessors isTaiBanDevice and setTaiBanDevice expose a bean
     * property named taiBanDevice.
     */
    public boolean isTaiBanDevice() {
        return isTaiBanDevice;
    }

    public void setTaiBanDevice(boolean taiBanDevice) {
        isTaiBanDevice = taiBanDevice;
    }

    public int getPrinterDpi() {
        return printerDpi;
    }

    public void setPrinterDpi(int printerDpi) {
        this.printerDpi = printerDpi;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getGoodTotalAmount() {
        return goodTotalAmount;
    }

    public void setGoodTotalAmount(String goodTotalAmount) {
        this.goodTotalAmount = goodTotalAmount;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public int getPaperType() {
        return paperType;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    /**
     * The commodity is dereferenced at once, so it must not be null. labelItemList and specialUnit
     * may be null and are stored or chosen as given. labelPriceType and specialUnit only matter
     * when the commodity type is 2.
     */
    public static LabelParam make(CommodityParam commodity, List<SubLabelItem> labelItemList, int width, int height, int gap,
                                  boolean isPrintTitle, int direction, boolean isTaiBanDevice, int printerDpi, int paperType, int labelPriceType, String specialUnit) {
        LabelParam params = new LabelParam();
        params.setShopName(commodity.getShopName());
        params.setGoodName(commodity.getCommodityName());
        // Origin and class are set to empty strings rather than copied from the commodity, so
        // toString shows '' for them instead of null.
        params.setGoodChandi("");
        params.setGoodSpec(commodity.getSpecification());
        params.setGoodClass("");
        params.setGoodBarcode(commodity.getBarcode());
        params.setGoodSupplier(commodity.getSupplier());
        params.setNumberCard(commodity.getNumberCard());
        params.setRemarks(commodity.getRemarks());
        params.setCharging(commodity.getCharging());
        params.setGoodCount(commodity.getCount());
        params.setGoodTotalAmount(commodity.getTotalAmount());
        // The barcode height is a fixed value; it is not derived from width, height or printerDpi.
        params.setBarcodeHeight(30);
        params.setLableItemInfo(labelItemList);
        params.setLabelWidth(width);
        params.setLabelHeight(height);
        params.setLabelGap(gap);
        params.setPrintTitle(isPrintTitle);
        params.setDirection(direction);
        params.setTaiBanDevice(isTaiBanDevice);
        params.setPrinterDpi(printerDpi);
        params.setPaperType(paperType);
        //商品类型为2时，单位和价格按价格类型设置
        if (commodity.getCommodityType() == 2) {
            // For commodity type 2, price types 1 and 2 run the same steps. The unit becomes
            // specialUnit even when it is empty or null, and both prices pass through
            // NumberUtil.formatNumber with the arguments 2 and 2 before being stored.
            if (labelPriceType == 1) {
                params.setGoodUnit(specialUnit);
                params.setGoodSellPrice(NumberUtil.formatNumber(commodity.getSellPrice(), 2, 2));
                params.setGoodMemberPrice(NumberUtil.formatNumber(commodity.getMemberPrice(), 2, 2));
            } else if (labelPriceType == 2) {
                params.setGoodUnit(specialUnit);
                params.setGoodSellPrice(NumberUtil.formatNumber(commodity.getSellPrice(), 2, 2));
                params.setGoodMemberPrice(NumberUtil.formatNumber(commodity.getMemberPrice(), 2, 2));
            } else if (labelPriceType == 3) {
                // Price type 3 also forces specialUnit as the unit but keeps both prices exactly
                // as the commodity returns them, with no formatting.
                params.setGoodUnit(specialUnit);
                params.setGoodSellPrice(commodity.getSellPrice());
                params.setGoodMemberPrice(commodity.getMemberPrice());
            } else {
                // Any other price type falls back to the commodity's own unit only when
                // specialUnit is null or empty, which TextUtils.isEmpty treats alike. For example,
                // specialUnit "" with unit "kg" gives "kg", while specialUnit "box" gives "box".
                // The prices stay raw.
                params.setGoodUnit(TextUtils.isEmpty(specialUnit) ? commodity.getUnit() : specialUnit);
                params.setGoodSellPrice(commodity.getSellPrice());
                params.setGoodMemberPrice(commodity.getMemberPrice());
            }
        } else {
            // Commodities of any type other than 2 ignore labelPriceType and specialUnit entirely
            // and take unit and both prices straight from the commodity.
            params.setGoodUnit(commodity.getUnit());
            params.setGoodSellPrice(commodity.getSellPrice());
            params.setGoodMemberPrice(commodity.getMemberPrice());
        }
        // The log call uses an empty tag and the full toString, which includes the nested label
        // item list, so a long list makes this log line long.
        PrinterLog.log("", "打印参数 LabelParam = " + params.toString());
        return params;
    }

    @Override
    public String toString() {
        // Every field of this class is listed, ending with the item list rendered by
        // List.toString; make relies on this for its log line.
        return "LabelParam{" +
                "shopName='" + shopName + '\'' +
                ", goodName='" + goodName + '\'' +
                ", goodChandi='" + goodChandi + '\'' +
                ", goodUnit='" + goodUnit + '\'' +
                ", goodSpec='" + goodSpec + '\'' +
                ", goodClass='" + goodClass + '\'' +
                ", goodBarcode='" + goodBarcode + '\'' +
                ", goodSellPrice='" + goodSellPrice + '\'' +
                ", goodMemberPrice='" + goodMemberPrice + '\'' +
                ", goodSupplier='" + goodSupplier + '\'' +
                ", numberCard='" + numberCard + '\'' +
                ", remarks='" + remarks + '\'' +
                ", charging='" + charging + '\'' +
                ", goodCount='" + goodCount + '\'' +
                ", goodTotalAmount='" + goodTotalAmount + '\'' +
                ", printCount=" + printCount +
                ", barcodeHeight=" + barcodeHeight +
                ", labelWidth=" + labelWidth +
                ", labelHeight=" + labelHeight +
                ", labelGap=" + labelGap +
                ", isPrintTitle=" + isPrintTitle +
                ", direction=" + direction +
                ", isTaiBanDevice=" + isTaiBanDevice +
                ", printerDpi=" + printerDpi +
                ", paperType=" + paperType +
                ", lableItemInfo=" + lableItemInfo +
                '}';
    }
}
