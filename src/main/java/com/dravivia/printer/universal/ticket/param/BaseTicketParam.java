/*
 * Carries the settings every ticket job shares. BaseTicketPrinter.print reads printCount,
 * printTicket, cutPaper and openBox to frame the byte stream. The shop, cashier, ad, configure and
 * bitmap fields are plain holders that are set and returned unchanged.
 */
package com.dravivia.printer.universal.ticket.param;

import android.graphics.Bitmap;

/**
 * 小票打印参数基类：店铺名、收银员、头尾广告、小票模板配置、头尾图片，
 * 以及打印张数与是否打印小票、切纸、开钱箱（默认打印 1 张并切纸，不开钱箱）
 */
public class BaseTicketParam extends BasePrintParam {

    private String shopName;
    private String cashierName;
    private String headerAdContent;
    private String footerAdContent;
    private TicketConfigureParm configureParam;
    /**
     * Bitmaps are held by reference; BitmapPrinter skips recycled ones and scales any wider than
     * 384 dots.
     */
    private Bitmap topBitmap;
    private Bitmap bottomBitmap;
    /**
     * Loop bound for copies in print; zero or a negative value yields no ticket text.
     */
    private int printCount = 1;
    /**
     * When false, print emits no copies or cuts, but the drawer pulse can still be sent.
     */
    private boolean printTicket = true;
    /**
     * Applied after every copy, not once per job.
     */
    private boolean cutPaper = true;
    /**
     * Defaults to false; when set, the pulse goes out once after all copies.
     */
    private boolean openBox;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getCashierName() {
        return cashierName;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public String getHeaderAdContent() {
        return headerAdContent;
    }

    public void setHeaderAdContent(String headerAdContent) {
        this.headerAdContent = headerAdContent;
    }

    public String getFooterAdContent() {
        return footerAdContent;
    }

    public void setFooterAdContent(String footerAdContent) {
        this.footerAdContent = footerAdContent;
    }

    public TicketConfigureParm getConfigureParam() {
        return configureParam;
    }

    public void setConfigureParam(TicketConfigureParm configureParam) {
        this.configureParam = configureParam;
    }

    public Bitmap getTopBitmap() {
        return topBitmap;
    }

    public void setTopBitmap(Bitmap topBitmap) {
        this.topBitmap = topBitmap;
    }

    public Bitmap getBottomBitmap() {
        return bottomBitmap;
    }

    public void setBottomBitmap(Bitmap bottomBitmap) {
        this.bottomBitmap = bottomBitmap;
    }

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public boolean isPrintTicket() {
        return printTicket;
    }

    public void setPrintTicket(boolean printTicket) {
        this.printTicket = printTicket;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }

    public boolean isOpenBox() {
        return openBox;
    }

    public void setOpenBox(boolean openBox) {
        this.openBox = openBox;
    }
}
