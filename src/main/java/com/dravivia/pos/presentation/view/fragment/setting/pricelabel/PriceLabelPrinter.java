/*
 * Builds one label print job per commodity in the given list and sends the jobs to the serial
 * printer handler. It stops early with nothing sent when the list is empty, and stops with a toast
 * when no printer connection config is cached. Each commodity is converted into a CommodityParam
 * and enriched from a first-seen-per-id map: commodity type, supplier name, original sale price
 * and the number card. It is then combined with the currently selected label template from
 * PriceLabelRepository into a LabelParam.
 */
package com.dravivia.pos.presentation.view.fragment.setting.pricelabel;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.supplier.SupplierHelper;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打印标签捷径处理
 */

public class PriceLabelPrinter {

    private final static String TAG = "LablePrintHandler";

    /**
     * 调用打印机打印标签
     */
    public static void printPriceLabels(Context context, List<CashierCommodityModel> cashierCommodity, String numberCard) {
        // An empty input returns before the printer config or template is read.
        if (CollectionUtil.isEmpty(cashierCommodity)) {
            return;
        }

        TicketPrinterCfgModel devCfg = LabelConnFeatureCache.loadPrinterCfg();

        // A missing config or connection feature means there is no printer to send to, so only a
        // toast is shown.
        if (devCfg == null || devCfg.getDevConnFeature() == null) {
            ToastCommom.ToastShow("请先连接打印机");
            return;
        }

        List<LabelParam> params = new ArrayList<>();

        // Keyed by the commodity id converted with SafeUtil.toLong. When several entries share an
        // id, only the first one is kept.
        Map<Long, CashierCommodityModel> cIdMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(cashierCommodity)) {
            for (CashierCommodityModel item : cashierCommodity) {
                long cId = SafeUtil.toLong(item.getCommodityId());
                if (!cIdMap.containsKey(cId)) {
                    cIdMap.put(cId, item);
                }
            }
        }

        // 获取选中的标签模板设置
        CustPriceLabelModel tpl = PriceLabelRepository.getInstance().getSelectedLabel(context);
        Logger.d("打印标签模板 template = " + tpl);

        if (tpl != null && cashierCommodity != null) {
            for (CashierCommodityModel ccModel : cashierCommodity) {
                CommodityParam cp = PriceLabelPrintGood.convert(ccModel, true);
                CashierCommodityModel cc = cIdMap.get(ccModel.getCommodityId());
                // Type 1 is used when the map lookup finds no entry. Otherwise the found entry's
                // own commodity type is used.
                int cType = 1;
                if (cc != null) {
                    cType = cc.getCommodityType();
                }
                cp.setCommodityType(cType);
                // Supplier, sell price and number card are only overwritten when a map entry is
                // found. Without one they stay as PriceLabelPrintGood.convert left them.
                if (cc != null) {
                    SupplierModel model = SupplierHelper.getInstance().getSupplier(cc.getSupplierId());
                    // An unknown supplier id prints an empty supplier rather than failing.
                    cp.setSupplier(model == null ? "" : FormatUtils.safeString(model.getSupplierName()));
                    cp.setSellPrice(FormatUtils.formatPrice(cc.getCommodityOrignalSalesPrice()));
                    cp.setNumberCard(numberCard);
                }

                // Every label shares the same template size, spacing, direction, DPI, paper and
                // unit settings. Only the commodity data differs.
                LabelParam param = LabelParam.make(cp,
                        tpl.getLabelData(),
                        tpl.getLabelWidth(),
                        tpl.getLabelHeight(),
                        tpl.getLabelInterval(),
                        tpl.isPrintAttrTitle(),
                        tpl.getDirection(),
                        tpl.isTaiBanDevice(),
                        tpl.getPrinterDpi(),
                        tpl.getPaperType(),
                        tpl.getUnit(),
                        tpl.getUnitName());

                // One copy per list entry, so a commodity listed twice prints two labels.
                param.setPrintCount(1);
                params.add(param);

            }
        }

        //提交到打印处理器进行打印操作
        SerialPrinterHandler printerHandler = SerialPrinterHandler.createDefault();
        // Only the label printer config is kept before printing. When no template exists, params is
        // empty and dispatchPrint is still called.
        printerHandler.resetPriceLabelConfig();
        printerHandler.dispatchPrint(null, null, params, false, false, false);
    }

}
