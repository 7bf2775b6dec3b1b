/*
 * Turns commodities into price-label print jobs. Each commodity becomes a CommodityParam, which is
 * combined with the label template items and with the size, direction, DPI, paper and unit
 * settings of the custom label. The result is sent to the printer with the configured copy count.
 * The template items, the label settings and the printer must be set through their setters before
 * printCommodities is called; otherwise it logs and prints nothing. The batch handler calls it
 * once per page or batch.
 */
package com.dravivia.pos.presentation.view.dialog.setting.pricelabel.handler;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.printer.universal.driver.PrinterController;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.view.SubLabelItem;

import java.util.List;

public class PrintProcessor {

    private List<SubLabelItem> subLabelItems;
    private CustPriceLabelModel custPriceLabel;
    private PrinterController printer;
    /**
     * Copies per label; 0 is printed as 1.
     */
    private int printCount = 1;

    public void printCommodities(List<CashierCommodityModel> commodities) {
        try {
            if (CollectionUtil.isEmpty(commodities)) {
                Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### PrintProcessor 商品列表为空，无法打印...");
                return;
            }
            if (CollectionUtil.isEmpty(subLabelItems) || custPriceLabel == null || printer == null) {
                Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### PrintProcessor 参数异常，无法打印...");
                return;
            }
            // The calling thread waits 500 ms before the batch and again after it, so each call
            // blocks for at least a second plus the time the printer calls take.
            Thread.currentThread().sleep(500);
            for (CashierCommodityModel commodity : commodities) {
                final CommodityParam params = PriceLabelPrintGood.convert(commodity, false);
                // The commodity type is copied onto the param explicitly after convert.
                params.setCommodityType(commodity.getCommodityType());

                final LabelParam labelParams = LabelParam.make(params, subLabelItems, custPriceLabel.getLabelWidth(),
                        custPriceLabel.getLabelHeight(), custPriceLabel.getLabelInterval(),
                        custPriceLabel.isPrintAttrTitle(), custPriceLabel.getDirection(), custPriceLabel.isTaiBanDevice(),
                        custPriceLabel.getPrinterDpi(), custPriceLabel.getPaperType(), custPriceLabel.getUnit(),
                        custPriceLabel.getUnitName());

                // A count of 0 becomes 1, so each commodity prints at least once when the count is
                // 0.
                labelParams.setPrintCount(printCount == 0 ? 1 : printCount);
                Logger.t("PriceLabel_TAG").d("价格标签批量打印 ### PrintProcessor 打印商品名称 = "
                        + params.getCommodityName() + " count = " + labelParams.getPrintCount());

                printer.print(labelParams);
            }
            Thread.currentThread().sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<SubLabelItem> getSubLabelItems() {
        return subLabelItems;
    }

    public void setSubLabelItems(List<SubLabelItem> subLabelItems) {
        this.subLabelItems = subLabelItems;
    }

    public PrinterController getPrinter() {
        return printer;
    }

    public void setPrinter(PrinterController printer) {
        this.printer = printer;
    }

    public CustPriceLabelModel getCustPriceLabel() {
        return custPriceLabel;
    }

    public void setCustPriceLabel(CustPriceLabelModel custPriceLabel) {
        this.custPriceLabel = custPriceLabel;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }
}
