/*
 * Wraps a commodity archive for price-label printing with a print count and a selection flag. It
 * also converts three kinds of commodity line into CommodityParam. All money goes through
 * formatAmount, so prices and totals always leave as two-decimal text.
 */
package com.dravivia.pos.domain.model.model.setting;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.commodity.archives.CommodityArchivesModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.printer.universal.ticket.param.CommodityParam;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PriceLabelPrintGood {
    private int printCount;
    private boolean select;
    private CommodityArchivesModel commodityArchivesModel;

    public int getPrintCount() {
        return printCount;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public CommodityArchivesModel getCommodityArchivesModel() {
        return commodityArchivesModel;
    }

    public PriceLabelPrintGood(CommodityArchivesModel commodityArchivesModel) {
        this.commodityArchivesModel = commodityArchivesModel;
        // A new wrapper starts with one copy to print and is unselected.
        this.printCount = 1;
    }

    /**
     * @param originalPrice true：价签使用原价；false：使用收银售价
     */
    public static CommodityParam convert(CashierCommodityModel commodity, boolean originalPrice) {
        CommodityParam param = new CommodityParam();
        // The chosen price drives both the sell price and the line total; the member price is
        // always copied as is.
        double price = originalPrice ? commodity.getCommodityOrignalSalesPrice() : commodity.getCommoditySalesPrice();
        param.setCommodityName(commodity.getCommodityName());
        param.setBarcode(commodity.getBarCode());
        param.setSellPrice(formatAmount(price));
        param.setMemberPrice(formatAmount(commodity.getMemberPrice()));
        param.setUnit(commodity.getCommodityUnit());
        param.setSpecification(commodity.getCommoditySpecifications());
        param.setRemarks(commodity.getReMark());
        // stripTrailingZeros then toPlainString gives compact count text: 2.0 becomes "2", 1.50
        // becomes "1.5", and 20.0 becomes "20" instead of "2E+1".
        param.setCount(BigDecimal.valueOf(commodity.getCommodityNumber()).stripTrailingZeros().toPlainString());
        // The product is rounded only once, when formatted. For example, 3.3 times 3 is
        // 9.899999999999999 as a double, which formats as "9.90".
        param.setTotalAmount(formatAmount(price * commodity.getCommodityNumber()));
        return param;
    }

    /**
     * The count comes from the caller, not from the detail, and no barcode, unit or member price
     * is set.
     */
    public static CommodityParam convert(CashierSettleOrderModel.CommodityDetail detail, int count) {
        CommodityParam param = new CommodityParam();
        param.setCommodityName(detail.getName());
        param.setSellPrice(formatAmount(detail.getPrice()));
        param.setRemarks(detail.getNote());
        param.setCount(String.valueOf(count));
        param.setTotalAmount(formatAmount(detail.getPrice() * count));
        return param;
    }

    public static CommodityParam convert(TakeOutOrderDetailModel.TakeOutCommodityVOS vo, int count) {
        CommodityParam param = new CommodityParam();
        // A null price counts as 0, so the sell price and total print as "0.00" instead of failing
        // on unboxing.
        double price = vo.getPrice() == null ? 0 : vo.getPrice();
        param.setCommodityName(vo.getCommodityName());
        param.setBarcode(vo.getBarcode());
        param.setSpecification(vo.getSpecification());
        param.setSellPrice(formatAmount(price));
        param.setCount(String.valueOf(count));
        param.setTotalAmount(formatAmount(price * count));
        return param;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so HALF_UP rounds the number as
     * printed: 1.005 becomes "1.01" and 3 becomes "3.00".
     */
    private static String formatAmount(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
