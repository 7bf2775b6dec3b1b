/*
 * Builds price-label print jobs for the lines of a take-out order and hands them to the serial
 * printer handler. setOrderDetail must be called first, because printLabels reads the order's line
 * items and buildChargingCommodity dereferences the stored order without a check. printLabels
 * first checks the cached label printer configuration. It then turns each line item into one
 * LabelParam using the selected label template, attaching a text summary of the item's add-ons
 * built by buildChargingSummary. The finished label list is sent in a single dispatchPrint call.
 */
package com.dravivia.pos.presentation.view.fragment.takeout;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.ChargingRelationItem;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.domain.model.model.takeout.TakeOutOrderDetailModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.LabelConnFeatureCache;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.PriceLabelRepository;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 外卖订单标签打印处理类
 *
 */

public class TakeOutLabelPrintHandler {

    private static final String TAG = "TakeOutOrderPrintHandler";

    /**
     * Used only to look up the selected label template.
     */
    private Context context;
    /**
     * Order whose lines are labelled; null until setOrderDetail runs, and buildChargingCommodity
     * dereferences it directly.
     */
    private TakeOutOrderDetailModel orderDetail;

    public TakeOutLabelPrintHandler(Context context) {
        this.context = context;
    }

    /**
     * 设置外卖订单详情
     *
     * @param orderDetail 外卖订单详情
     */
    public void setOrderDetail(TakeOutOrderDetailModel orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * 打印标签
     */
    public void printLabels() {
        TicketPrinterCfgModel printerCfgModel = LabelConnFeatureCache.loadPrinterCfg();
        // Printing stops with a prompt when no printer configuration is cached or it has no
        // connection feature, so no labels are built.
        if (printerCfgModel == null || printerCfgModel.getDevConnFeature() == null) {
            ToastCommom.ToastShow("请先连接打印机");
            return;
        }

        List<Commodity> commodityList = new ArrayList<>();
        List<TakeOutOrderDetailModel.TakeOutCommodityVOS> goods = TakeOutOrderDetailFragment.getOrderCommodities(orderDetail);
        if (goods != null) {
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS item : goods) {
                Commodity commodity = new Commodity();
                commodity.setName(item.getCommodityName());
                commodity.setCount(FormatUtils.formatCount(item.getCount().doubleValue()));
                commodity.setPrice(FormatUtils.formatPrice(item.getPrice()));
                commodity.setTotalPrice(FormatUtils.formatAmount(
                        MoneyCalculator.multiply(
                                item.getCount().doubleValue(),
                                item.getPrice().doubleValue(),
                                2
                        )));

                // 组装加料数据
                commodity.setChargingData(buildChargingCommodity(item));

                commodityList.add(commodity);
            }
        }

        List<LabelParam> labelParams = new ArrayList<>();

        // When no template is selected the loop below is skipped, labelParams stays empty, and
        // dispatchPrint is still called with that empty list.
        CustPriceLabelModel template = PriceLabelRepository.getInstance().getSelectedLabel(context);
        Logger.d("外卖订单打印标签  ### 打印标签模板 template = "+template);
        if (template != null && goods != null) {
            // goods is iterated only when it is not null, as the loop above guards it. The
            // loop produces one label per order line, each printed once.
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS vo : goods) {
                CommodityParam commodityParam = PriceLabelPrintGood.convert(
                        vo,
                        1
                );
                // The add-on summary is rebuilt for each line, and only its name text goes on the
                // label; a line without add-ons gets an empty string.
                Commodity chargingCommodity = buildChargingCommodity(vo);
                commodityParam.setCharging(chargingCommodity == null ? "" : chargingCommodity.getName());
                commodityParam.setCommodityType(1);
                LabelParam labelParam = LabelParam.make(
                        commodityParam,
                        template.getLabelData(),
                        template.getLabelWidth(),
                        template.getLabelHeight(),
                        template.getLabelInterval(),
                        template.isPrintAttrTitle(),
                        template.getDirection(),
                        template.isTaiBanDevice(),
                        template.getPrinterDpi(),
                        template.getPaperType(),
                        template.getUnit(),
                        template.getUnitName()
                );
                labelParam.setPrintCount(1);
                Logger.d("标签打印商品信息 ### labelParam = "+labelParam);
                labelParams.add(labelParam);
            }

        }
        // A fresh default handler has its price-label configuration reset before dispatch; only
        // the label list is passed, and the ticket type and ticket parameter are null.
        SerialPrinterHandler handler = SerialPrinterHandler.createDefault();
        handler.resetPriceLabelConfig();
        handler.dispatchPrint(null, null, labelParams, false, false, false);
    }

    // 组装加料数据
    private Commodity buildChargingCommodity(TakeOutOrderDetailModel.TakeOutCommodityVOS item) {
        // Add-on relations are recovered from the line's sun id; finding none means the line has
        // no add-ons, and null is returned.
        List<ChargingRelationItem> relationItems = CashierCommodityModel.recoveryChargingRelationData(item.getSunId());
        if (CollectionUtil.isEmpty(relationItems)) {
            return null;
        }

        // Each relation's addMaterialId is filled from its own id before matching; the change is
        // made on the recovered relation objects themselves.
        for (ChargingRelationItem relationItem : relationItems) {
            relationItem.setAddMaterialId(String.valueOf(relationItem.getId()));
        }

        // 选取与relationItems匹配的OrderDetailModel.CommodityVos数据，同时计算加料总价
        Commodity chargingItem = buildChargingSummary(relationItems, orderDetail.getTakeOutFoodOrderCommodityInfoVOS());
        return chargingItem;
    }

    /**
     * 组装加料数据
     * <p>
     * 选取与relationItems匹配的OrderDetailModel.CommodityVos数据，同时计算加料总价
     *
     * @param relationItems    组合关系项
     * @param itemCommodityVos OrderDetailModel.CommodityVos(购物车)
     */
    public static Commodity buildChargingSummary(List<ChargingRelationItem> relationItems,
                                                 List<TakeOutOrderDetailModel.TakeOutCommodityVOS> itemCommodityVos) {
        // An empty list on either side gives null; otherwise a Commodity is always returned, even
        // when nothing matches, with an empty name and a formatted zero total.
        if (CollectionUtil.isEmpty(relationItems)) return null;
        if (CollectionUtil.isEmpty(itemCommodityVos)) return null;

        // 选取与relationItems匹配的OrderDetailModel.CommodityVos数据
        // 同时计算加料总价
        StringBuilder sb = new StringBuilder();
        double totalPrice = 0;
        // For each relation, only the first order line that matchRelationWithLocalId scores as 1
        // is used, and then the inner loop breaks. Example: two relations matching a line priced 2
        // with count 2 and a line priced 1 with count 1 give totalPrice 2*2 + 1*1 = 5, and the
        // name joins both lines as name, x and count.
        for (int i = 0; i < relationItems.size(); i++) {
            ChargingRelationItem relationItem = relationItems.get(i);
            for (TakeOutOrderDetailModel.TakeOutCommodityVOS orderCommodityItem : itemCommodityVos) {
                if (CashierCommodityModel.matchRelationWithLocalId(orderCommodityItem, relationItem) == 1) {
                    totalPrice = MoneyCalculator.add(totalPrice, MoneyCalculator.multiply(
                            orderCommodityItem.getPrice().doubleValue(),
                            orderCommodityItem.getCount().doubleValue())
                    );
                    // The full-width comma depends on the relation index, so it goes before every
                    // match except one for the first relation, including when that first relation
                    // matched nothing.
                    if (i > 0) sb.append("，");
                    sb.append(orderCommodityItem.getCommodityName()).
                            append("x").
                            append(FormatUtils.formatCount(orderCommodityItem.getCount().doubleValue()));
                    break;
                }
            }
        }
        Commodity chargingItem = new Commodity();
        chargingItem.setName(sb.toString());
        chargingItem.setTotalPrice(FormatUtils.formatAmount(totalPrice));
        return chargingItem;
    }
}
