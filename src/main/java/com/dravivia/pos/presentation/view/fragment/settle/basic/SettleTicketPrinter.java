/*
 * Builds printer parameter objects for the cashier settle receipt and for the refund receipt, then
 * hands them to a serial printer handler. The settle path fills an OrderTicketParam from the
 * session, the template cache, the order model and the member cache. It turns the order's
 * commodity-type-1 detail lines into printable rows. Optionally it builds one price label per such
 * line and attaches a kitchen ticket built from the original product list. The refund path builds
 * a ReturnOrderTicketParam the same way from refund counts and prices. Both read preference
 * switches and pass them to dispatchPrint.
 */
package com.dravivia.pos.presentation.view.fragment.settle.basic;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.CashierSettleOrderModel;
import com.dravivia.pos.domain.model.model.cashier.TicketPrintExtraData;
import com.dravivia.pos.domain.model.model.cashier.TicketTemplateAttrModel;
import com.dravivia.pos.domain.model.model.setting.CustPriceLabelModel;
import com.dravivia.pos.domain.model.model.setting.PriceLabelPrintGood;
import com.dravivia.pos.domain.model.model.supplier.SupplierModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.MoneyCalculator;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.business.common.TicketTemplateCache;
import com.dravivia.pos.presentation.view.business.supplier.SupplierHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.ChargingCommodityHelper;
import com.dravivia.pos.presentation.view.fragment.restaurant.handler.CommodityMergeUtil;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.PriceLabelRepository;
import com.dravivia.pos.presentation.view.fragment.setting.printer.TicketType;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.CommodityParam;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TicketConfigureParm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银结算小票打印工具
 *
 * 主要封装各种类型场景的打印小票操作
 *
 */
public class SettleTicketPrinter {

    /**
     * Lazily created shared instance, set once by getInstance and reused for every later call.
     */
    private static SettleTicketPrinter instance;

    /**
     * Application context taken from the context that first created the instance; it is used to
     * look up the selected price label template.
     */
    private Context appContext;

    /**
     * Private, so instances come only from getInstance. Keeping the application context instead of
     * the passed one means the singleton does not keep the passed component alive.
     */
    private SettleTicketPrinter(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building an
     * instance. The context argument matters only on the first call; later calls ignore it.
     */
    public static SettleTicketPrinter getInstance(Context context) {
        if (instance == null) {
            synchronized (SettleTicketPrinter.class) {
                if (instance == null) {
                    instance = new SettleTicketPrinter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the cashier settle ticket switch from preferences, defaulting to false when unset;
     * callers read it again at dispatch time instead of caching it.
     */
    public static boolean isTicketPrintEnabled() {
        return (boolean) PreferenceUtil.getValue("TICKET_PRINT_CASHIER_SETTLE", false);
    }

    /**
     * Builds the settle receipt, optional price labels and an optional kitchen ticket, then sends
     * them all in one dispatchPrint call. orderModel is read without a null check. When
     * mOrignalProductInfos is null or empty, labels fall back to default values and no kitchen
     * ticket is attached. signBillName is used only for the sign-bill pay type.
     */
    public void printCashierSettleTicket(boolean printerAvailable, SettlePayType payType,
            CashierSettleOrderModel orderModel, List<CashierCommodityModel> mOrignalProductInfos, String signBillName){

        // With the switch off this only logs; the parameters are still built, and the switch value
        // is passed into dispatchPrint below.
        if(!isTicketPrintEnabled()){
            Logger.d("收银结算打印小票开关已关闭，不打印小票");
        }

        OrderTicketParam orderTicketParam = new OrderTicketParam();
        orderTicketParam.setShopName(SessionManager.getInstance().getShopName());
        orderTicketParam.setCashierName(SessionManager.getInstance().getCashierName());
        orderTicketParam.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        orderTicketParam.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        orderTicketParam.setOrderNo(String.valueOf(orderModel.getOrderNo()));
        orderTicketParam.setOtherField(orderModel.getOtherField());
        orderTicketParam.setSettleDate(orderModel.getCreateTime());
        // Set only for cash payment. It is passed to dispatchPrint and also combined with the
        // ticket switch in the last argument there.
        boolean isCashPay = false;
        // Maps the pay type to its printed settle-type label. A pay type not listed leaves the
        // settle type unset. Only sign-bill adds the signer's name, with null turned into an empty
        // string.
        if (payType == SettlePayType.TYPE_STORED_VALUE) {
            orderTicketParam.setSettleType("储值支付");
        } else if (payType == SettlePayType.TYPE_PHONE) {
            orderTicketParam.setSettleType("手机支付");
        } else if (payType == SettlePayType.TYPE_CARD) {
            orderTicketParam.setSettleType("刷卡支付");
        } else if(payType == SettlePayType.TYPE_WX_FACE_PAY){
            orderTicketParam.setSettleType("微信刷脸支付");
        } else if (payType == SettlePayType.TYPE_CASH) {
            orderTicketParam.setSettleType("现金支付");
            isCashPay = true;
        } else if (payType == SettlePayType.TYPE_SIGN_BILL) {
            orderTicketParam.setSettleType("签单支付");
            orderTicketParam.setSignBillPerson(FormatUtils.emptyIfNull(signBillName));
        }

        // A desk number is printed only when both area and desk names are non-empty; for example,
        // area "A" and desk "08" give "A08" and set dinner type 0. Otherwise it is set to null.
        // The kitchen ticket copies this value later, so this step must run first.
        if(!TextUtils.isEmpty(orderModel.getAreaName()) && !TextUtils.isEmpty(orderModel.getDeskName())) {
            orderTicketParam.setDeskNumber(orderModel.getAreaName() + orderModel.getDeskName());
            orderTicketParam.setDinnerType(0);
        } else {
            orderTicketParam.setDeskNumber(null);
        }
        orderTicketParam.setNumber(orderModel.getNumber());
        List<Commodity> commodities = new ArrayList<>();
        // Sign-bill orders take their lines from the credit detail list and all others from the
        // offline detail list; a null list yields an empty commodity list.
        List<CashierSettleOrderModel.CommodityDetail> originalOrderDetails = payType == SettlePayType.TYPE_SIGN_BILL ? orderModel.getOrderCreditDetail() : orderModel.getOrderOfflineDetail();
        if (originalOrderDetails != null) {
            //赠品单独处理
            List<CashierSettleOrderModel.CommodityDetail> handleGift = new ArrayList<>();
            // Only lines with commodity type 1 become printed rows. The full list is kept, because
            // their related charging lines are looked up in it.
            for(CashierSettleOrderModel.CommodityDetail commodityDetail : originalOrderDetails) {
                if (commodityDetail.getCommodityType() == 1) {
                    handleGift.add(commodityDetail);
                }
            }
            // Merges the filtered lines in place, passing false where the refund receipt passes
            // true; merged lines carry a merge count that is used below.
            CommodityMergeUtil.mergeSettleDetails(false, handleGift);

            for (CashierSettleOrderModel.CommodityDetail o : handleGift) {
                // A merge count of 0 means the line was not merged, so it counts once.
                int mergeCount = o.getMergeCount();
                if (mergeCount == 0) {
                    mergeCount = 1;
                }
                Commodity commodity = new Commodity();
                commodity.setName(o.getName());
                // Printed quantity is the line count times the merge count; for example, count 2
                // merged 3 times gives 6. Type 2 lines use the weight formatter, all others the
                // plain count formatter.
                double handleCount = o.getCount() * mergeCount;
                if (o.getType() == 2) {
                    commodity.setCount(FormatUtils.formatWeightCount(handleCount));
                } else {
                    commodity.setCount(FormatUtils.formatCount(handleCount));
                }
                commodity.setPrice(FormatUtils.formatMoney(o.getPrice()));
                // The total is computed from the merged quantity and rounded to 2 decimals, e.g. 6
                // × 4.50 = 27.00. The charging data set next is rebuilt from the line's sunId
                // relation data, matched against the full detail list and scaled by the merge
                // count.
                commodity.setTotalPrice(FormatUtils.formatMoney(MoneyCalculator.multiply(handleCount, o.getPrice(), 2)));
                //需求、副单匹配
                commodity.setChargingData(ChargingCommodityHelper.buildSettledChargingCommodity(mergeCount, CashierCommodityModel.recoveryChargingRelationData(o.getSunId()), originalOrderDetails, false));
                // Note and tastes are combined into one string; an empty result leaves the taste
                // field unset instead of printing a blank.
                String remarkAndTaste = CashierCommodityModel.getMutilRemark(o.getNote(), o.getTastes());  //备注和口味
                if(!TextUtils.isEmpty(remarkAndTaste)) {
                    commodity.setTaste(remarkAndTaste);
                }
                commodities.add(commodity);
            }
        }

        orderTicketParam.setCommodities(commodities);
        // On sign-bill orders nothing is collected now. The whole total is shown both as the
        // should-receive and the preferential amount, and the actual receipt is fixed at "0.00".
        if(payType == SettlePayType.TYPE_SIGN_BILL) {
            orderTicketParam.setShouldReceiveAmount(FormatUtils.formatMoney(orderModel.getTotalPrice()));
            orderTicketParam.setPreferentialAmount(FormatUtils.formatMoney(orderModel.getTotalPrice()));
            orderTicketParam.setActualReceiveAmount("0.00");
        } else {
            orderTicketParam.setShouldReceiveAmount(FormatUtils.formatMoney(orderModel.getTotalPrice()));
            // Preferential amount is the total minus the paid amount; for example, total 100.00
            // and paid 85.00 print 15.00.
            orderTicketParam.setPreferentialAmount(FormatUtils.formatMoney(MoneyCalculator.subtract(orderModel.getTotalPrice(), orderModel.getPaidAmount())));
            orderTicketParam.setActualReceiveAmount(FormatUtils.formatMoney(orderModel.getPaidAmount()));
        }
        // Tendered amount and change come straight from the order model for every pay type.
        orderTicketParam.setRecevieAmount(FormatUtils.formatMoney(orderModel.getCollection()));
        orderTicketParam.setChangeAmount(FormatUtils.formatMoney(orderModel.getChanges()));
        //会员相关
        if(MemberCache.getInstance().isLogin()) {
            // Member fields are filled only while a member is logged in. The point figure prefers
            // the server value. When that value is 0 or negative, the cached earned points are
            // used instead. If that cache is null or empty, the server value is printed as text
            // anyway. For example, server 0 with cache "12" prints "12".
            Logger.d("打印小票 后端返回的积分 >> " + orderModel.getPoint());
            String getPoint = orderModel.getPoint() + "";
            if (orderModel.getPoint() <= 0) {
                getPoint = MemberCache.getInstance().getPointGet();
                if(getPoint == null || "".equals(getPoint)) {
                    getPoint = orderModel.getPoint() + "";
                }
            }
            Logger.d("打印小票 getPoint >> " + getPoint);

            // Phone, remaining points and balance come from the member cache, not from the order;
            // the deduction value and the balance go through the money formatter.
            orderTicketParam.setMemberPhone(MemberCache.getInstance().getPhone());  //会员手机号
            orderTicketParam.setMemberGetPoint(getPoint);  //会员获得积分
            orderTicketParam.setMemberDeductionPoint(FormatUtils.formatMoney(MemberCache.getInstance().getDeductionPointValue())); //会员抵扣积分的金额

            orderTicketParam.setMemberPointBalance(MemberCache.getInstance().getSurplusPoint());  //会员剩余积分
            orderTicketParam.setMemberStoreValueBalance(FormatUtils.formatMoney(MemberCache.getInstance().getBalance()));  //会员剩余储值余额
        }
        //小票模板相关
        TicketConfigureParm ticketParm = new TicketConfigureParm();
        // Template attributes are converted into configuration items; the kitchen ticket later
        // reuses this same configuration object.
        ticketParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        orderTicketParam.setConfigureParam(ticketParm);

        //打印标签 ########################
        List<LabelParam> labelParams = new ArrayList<>();
        // The label switch is read once here. It also decides whether the label printer config is
        // added before dispatch.
        boolean isPrintLabel = (boolean)PreferenceUtil.getValue("LABEL_PRINT_CASHIER_SETTLE", false);
        Logger.d("收银结算成功  ### 打印标签开关状态 isPrintLabel = " + isPrintLabel);
        // Labels need both the switch on and a non-empty detail list. Otherwise labelParams stays
        // empty and is still passed to dispatchPrint.
        if(isPrintLabel && !CollectionUtil.isEmpty(originalOrderDetails)) {

            CommodityParam commodityParam;

            // Index of original product models by add-material id, used to enrich each label with
            // type, supplier, price, count and charging text; on duplicate ids the first model
            // wins.
            Map<String, CashierCommodityModel> commodityInfoMap = new HashMap<>();
            if(!CollectionUtil.isEmpty(mOrignalProductInfos)) {
                for(CashierCommodityModel commodityModel : mOrignalProductInfos) {
                    String supportId = commodityModel.getAddMaterialId();
                    if(!commodityInfoMap.containsKey(supportId)) {
                        commodityInfoMap.put(supportId, commodityModel);
                    }
                }
            }
            // Same type-1 filter as for the receipt rows, but without merging, so each detail line
            // yields its own label.
            List<CashierSettleOrderModel.CommodityDetail> handleGift = new ArrayList<>();
            for(CashierSettleOrderModel.CommodityDetail commodityDetail : originalOrderDetails) {
                if(commodityDetail.getCommodityType() == 1) {  //去除赠品标签打印
                    handleGift.add(commodityDetail);
                }
            }

            //获取标签模板
            CustPriceLabelModel priceLabelTemplate = PriceLabelRepository.getInstance().getSelectedLabel(appContext);
            // When no template is selected, no labels are built, even with the switch on.
            Logger.d("收银结算成功  ### 打印标签模板 template = " + priceLabelTemplate);
            if(priceLabelTemplate != null) {
                for(CashierSettleOrderModel.CommodityDetail detail : handleGift) {
                    // A detail with no matching product model is labelled as commodity type 1 with
                    // print count 1. It gets no supplier, sell price, number card or charging
                    // text.
                    CashierCommodityModel commodityModel = commodityInfoMap.get(detail.getAddMaterialId());
                    commodityParam = PriceLabelPrintGood.convert(detail, commodityModel == null ? 1 : commodityModel.getCommodityType() );
                    commodityParam.setCommodityType(commodityModel == null ? 1 : commodityModel.getCommodityType());
                    if(commodityModel != null) {
                        // Unknown supplier ids and null supplier names both print as an empty
                        // supplier.
                        SupplierModel supplierModel = SupplierHelper.getInstance().getSupplierById(commodityModel.getSupplierId());
                        commodityParam.setSupplier(supplierModel == null ? "" : FormatUtils.emptyIfNull(supplierModel.getSupplierName()));
                        commodityParam.setSellPrice(FormatUtils.formatMoney(commodityModel.getCommodityOrignalSalesPrice()));
                        commodityParam.setNumberCard(orderModel.getNumber());
                        //附加信息：（从其他领域获取的数据）加料、做法
                        Commodity chargingData = ChargingCommodityHelper.buildSettledChargingCommodityLabeled(1, CashierCommodityModel.recoveryChargingRelationData(detail.getSunId()), originalOrderDetails, false, false);
                        commodityParam.setCharging(chargingData == null ? "" : chargingData.getName());
                    }
                    // Every label takes its layout, size, spacing, direction, dpi, paper type and
                    // unit from the one selected template.
                    LabelParam labelParam = LabelParam.make(commodityParam, priceLabelTemplate.getLabelData(),
                            priceLabelTemplate.getLabelWidth(), priceLabelTemplate.getLabelHeight(),
                            priceLabelTemplate.getLabelInterval(), priceLabelTemplate.isPrintAttrTitle(),
                            priceLabelTemplate.getDirection(), priceLabelTemplate.isTaiBanDevice(),
                            priceLabelTemplate.getPrinterDpi(), priceLabelTemplate.getPaperType(),
                            priceLabelTemplate.getUnit(), priceLabelTemplate.getUnitName());
                    // Copies per label are 1 when there is no model or for type 2. Otherwise it is
                    // the model's commodity number cast to int, so 3.0 prints 3 and 2.5 prints 2.
                    labelParam.setPrintCount(commodityModel == null ? 1
                            : commodityModel.getCommodityType() == 2 ? 1
                            : (int)commodityModel.getCommodityNumber());  //称重标签打印一份；其他打印实际数量
                    Logger.d("标签打印商品信息 ### labelParam = " + labelParam);
                    labelParams.add(labelParam);
                }
            }
        }

        //后厨小票-专用于打印后厨单
        if(!CollectionUtil.isEmpty(mOrignalProductInfos)) {

            // The kitchen ticket copies the receipt's header data, desk number and card number,
            // and type 6 marks its source. It is attached to the receipt rather than dispatched on
            // its own.
            DeskMakeOrderTicketParam deskMakeOrderTicketParam = new DeskMakeOrderTicketParam();
            deskMakeOrderTicketParam.setShopName(SessionManager.getInstance().getShopName());
            deskMakeOrderTicketParam.setCashierName(SessionManager.getInstance().getCashierName());
            deskMakeOrderTicketParam.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
            deskMakeOrderTicketParam.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
            deskMakeOrderTicketParam.setOrderNo(String.valueOf(orderModel.getOrderNo()));
            deskMakeOrderTicketParam.setSettleDate(orderModel.getCreateTime());
            // Reads the desk number already set on the receipt, so it is null whenever the area or
            // desk name was empty.
            deskMakeOrderTicketParam.setDeskNumber(orderTicketParam.getDeskNumber());  //桌号
            deskMakeOrderTicketParam.setCardNumber(orderTicketParam.getNumber());
            deskMakeOrderTicketParam.setType(6); //添加小票类型 收银结算
            deskMakeOrderTicketParam.setNeedPrint(true);
            deskMakeOrderTicketParam.setDinnerType(0);

            // Only products with extra type 1 and update type 1 go to the kitchen. The filtered
            // list is a new list, so the original list still holds every product for relation
            // lookups.
            List<CashierCommodityModel> handleProductInfos = new ArrayList<>();
            for(CashierCommodityModel commodityModel : mOrignalProductInfos) {
                if(commodityModel.getCommodityExtraType() == 1
                        && commodityModel.getUpdateType() == 1) {  //可实际出餐
                    handleProductInfos.add(commodityModel);
                }
            }
            CommodityMergeUtil.mergeCommodities(handleProductInfos);
            // If nothing is left after filtering and merging, no kitchen ticket is attached.
            if(!CollectionUtil.isEmpty(handleProductInfos)) {

                for(CashierCommodityModel commodityModel : handleProductInfos) {
                    //附加信息：（从其他领域获取的数据）加料、做法
                    commodityModel.setRelationInfoForKitchen(ChargingCommodityHelper.buildChargingDescription(commodityModel, mOrignalProductInfos));
                    // Each kitchen product gets a text description and a commodity form of its
                    // related charging items, both found in the full original product list. These
                    // setters change the product models that are shared with that list.
                    commodityModel.setRelationInfoCommodity(ChargingCommodityHelper.buildChargingCommodity(commodityModel, mOrignalProductInfos));
                }

                deskMakeOrderTicketParam.setCommodities(CashierCommodityModel.convert(handleProductInfos));
                new TicketConfigureParm().setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
                // Shares the receipt's configuration object built earlier.
                deskMakeOrderTicketParam.setConfigureParam(ticketParm);
                orderTicketParam.setKitchenOrderTicketParam(deskMakeOrderTicketParam);
            }
        } else {
            // Reached only when the original product list is null or empty; the logs report its
            // size, treating null as 0.
            Logger.d("收银结算成功 ### 不作后厨小票处理 ### ");
            Logger.d("收银结算成功 ### 不作后厨小票处理 ### param.getDeskNumber() = " + orderTicketParam.getDeskNumber());
            if(CollectionUtil.isEmpty(mOrignalProductInfos)) {
                Logger.d("收银结算成功 ### 不作后厨小票处理 ### 原始商品信息为空"
                        + (mOrignalProductInfos == null ? 0 : mOrignalProductInfos.size()));
            } else {
                Logger.d("收银结算成功 ### 不作后厨小票处理 ### mOriginalOrderDetails.size = " + mOrignalProductInfos.size());
            }
        }

        // A new handler is created per call. The price label config must be added before
        // dispatchPrint whenever the label switch is on.
        SerialPrinterHandler serialPrinterHandler = SerialPrinterHandler.createDefault();
        if(isPrintLabel) {  //打印标签
            serialPrinterHandler.addPriceLabelConfig();
        }
        // One call sends the receipt, its attached kitchen ticket and the labels. The ticket
        // switch is read again here; the last flag is true only for cash payments while the ticket
        // switch is off.
        serialPrinterHandler.dispatchPrint(TicketType.OFFLINE_ORDER, orderTicketParam,
                labelParams, isTicketPrintEnabled(), isCashPay, isCashPay && !isTicketPrintEnabled());
    }

    /**
     * Delegates with flag 1, the mode that follows the refund ticket switch.
     */
    public void printRefundTicket(boolean printerAvailable, SettlePayType payType,
                                  CashierSettleOrderModel orderModel, TicketPrintExtraData extraData) {

        printRefundTicketWithFlag(printerAvailable, payType, orderModel, extraData, 1);
    }

    /**
     * Builds and dispatches the refund receipt; extraData may be null. With flag 1 the ticket
     * switch is read from preferences. With any other flag, printing is passed as enabled and the
     * next argument is false. The last argument is then also false.
     */
    public void printRefundTicketWithFlag(boolean printerAvailable, SettlePayType payType,
                                          CashierSettleOrderModel orderModel, TicketPrintExtraData extraData, int flag) {

        // As in the settle path, a disabled switch only logs here, and only when flag is 1.
        if(flag == 1 && !isTicketPrintEnabled()){
            Logger.d("退货结算打印小票开关已关闭，不打印小票");
        }
        ReturnOrderTicketParam orderTicketParam = new ReturnOrderTicketParam();
        orderTicketParam.setShopName(SessionManager.getInstance().getShopName());
        orderTicketParam.setCashierName(SessionManager.getInstance().getCashierName());
        orderTicketParam.setHeaderAdContent(TicketTemplateCache.getInstance().getHeadMsg());
        orderTicketParam.setFooterAdContent(TicketTemplateCache.getInstance().getTailMsg());
        orderTicketParam.setOrderNo(String.valueOf(orderModel.getOrderNo()));
        orderTicketParam.setSettleDate(orderModel.getCreateTime());

        List<Commodity> commodities = new ArrayList<>();
        // The line source and the type-1 filter mirror the settle receipt, so refund rows are
        // built from the same kind of detail lines.
        List<CashierSettleOrderModel.CommodityDetail> originalOrderDetails = payType == SettlePayType.TYPE_SIGN_BILL ? orderModel.getOrderCreditDetail() : orderModel.getOrderOfflineDetail();
        if (originalOrderDetails != null) {

            List<CashierSettleOrderModel.CommodityDetail> handleGift = new ArrayList<>();
            for(CashierSettleOrderModel.CommodityDetail commodityDetail : originalOrderDetails) {
                if (commodityDetail.getCommodityType() == 1) {
                    handleGift.add(commodityDetail);
                }
            }

            // Merged with true, where the settle receipt passes false.
            CommodityMergeUtil.mergeSettleDetails(true, handleGift);
            for (CashierSettleOrderModel.CommodityDetail o : handleGift) {
                int mergeCount = o.getMergeCount();
                if (mergeCount == 0) {
                    mergeCount = 1;
                }
                Commodity commodity = new Commodity();
                commodity.setName(o.getName());
                // Quantity is the refund count text converted by SafeUtil, times the merge count;
                // for example, refund count "2" merged once gives 2.
                double handleCount = SafeUtil.toDouble(o.getRefundCount()) * mergeCount;
                if(o.getType() == 2){
                    commodity.setCount(FormatUtils.formatWeightCount(handleCount));
                }else {
                    commodity.setCount(FormatUtils.formatCount(handleCount));
                }

                commodity.setPrice(FormatUtils.formatMoneyText(o.getRefundPrice()));
                // The total multiplies the quantity and the refund price as strings at scale 2,
                // e.g. 2 × 3.5 = 7.00, before text formatting.
                commodity.setTotalPrice(FormatUtils.formatMoneyText(MoneyCalculator.multiplyStrings(String.valueOf(handleCount),
                        String.valueOf(o.getRefundPrice()), 2)));
                //需求、副单匹配
                commodity.setChargingData(ChargingCommodityHelper.buildSettledChargingCommodity(mergeCount, CashierCommodityModel.recoveryChargingRelationData(o.getSunId()),
                        originalOrderDetails, true));
                String remarkAndTaste = CashierCommodityModel.getMutilRemark(o.getNote(), o.getTastes());  //备注和口味
                if(!TextUtils.isEmpty(remarkAndTaste)) {
                    commodity.setTaste(remarkAndTaste);
                }
                commodities.add(commodity);
            }
        }
        orderTicketParam.setCommodities(commodities);
        // The refunded amount comes from the order model, not from summing the printed rows.
        orderTicketParam.setBackAmount(FormatUtils.formatMoney(orderModel.getRefundAmount()));

        // A non-null send amount prints that amount and marks the refund as a takeout order.
        if(extraData != null && extraData.getSendAmount() != null){
            orderTicketParam.setSendAmount(FormatUtils.formatMoneyText(extraData.getSendAmount()));
            orderTicketParam.setTakeOutOrder(true);
        }
        // Template configuration is rebuilt from the cache for each refund print.
        TicketConfigureParm ticketParm = new TicketConfigureParm();
        ticketParm.setTicketConfigItems(TicketTemplateAttrModel.convert(TicketTemplateCache.getInstance().getAttrs()));
        orderTicketParam.setConfigureParam(ticketParm);

        SerialPrinterHandler serialPrinterHandler = SerialPrinterHandler.createDefault();
        // No labels are sent for refunds.
        serialPrinterHandler.dispatchPrint(TicketType.RETURN_ORDER, orderTicketParam,
                null, flag == 1 ? isTicketPrintEnabled() : true, flag == 1,
                flag == 1 && !isTicketPrintEnabled());
    }
}
