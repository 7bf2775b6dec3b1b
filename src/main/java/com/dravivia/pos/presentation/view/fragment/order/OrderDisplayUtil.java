/*
 * Static helpers for the order screens of a cashier app. They map numeric order-type, pay-way and
 * status codes to localized strings through the given Context, compute money amounts rounded to
 * two decimals with MoneyCalculator, and summarize weighed and counted goods. They also copy a
 * nested OrderDetailModel into a flat OrderDetailDto. The methods keep no shared state and work
 * only from their arguments, and an unmapped code in any of the name lookups yields an empty
 * string rather than an error.
 */
package com.dravivia.pos.presentation.view.fragment.order;

import android.content.Context;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.dto.OrderDetailDto;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.OrderDetailModel;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MoneyCalculator;

import java.util.ArrayList;
import java.util.List;

public class OrderDisplayUtil {

    /**
     * Codes 1, 9 and 10 all resolve to the same offline-sale string, and 8 has its own label. Any
     * other code, for example 5, leaves typeName as the empty string.
     */
    public static String getOrderTypeName(Context context, int orderType) {
        String typeName = "";
        switch (orderType) {
            case 1:
                typeName = context.getString(R.string.cashier_text_order_type_offline_sale);//离线销售
                break;
            case 2:
                typeName = context.getString(R.string.cashier_text_order_type_offline_refund);//离线退货
                break;
            case 3: //会员储值
                typeName = context.getString(R.string.cashier_text_order_type_member_recharge);
                break;
            case 4: //签单消费
                typeName = context.getString(R.string.cashier_text_order_type_sign_bill_sale);
                break;
            case 8:
                typeName = context.getString(R.string.order_info_text_order_type_auto_cashier);
                break;
            case 9:
                typeName = context.getString(R.string.cashier_text_order_type_offline_sale);//离线销售
                break;
            case 10:
                typeName = context.getString(R.string.cashier_text_order_type_offline_sale);
        }
        return typeName;
    }

    /**
     * 获取支付方式名称文字
     */
    public static String getPayWayName(Context context, int payWay) {
        // Passing -1 as the hint means pay way 2 falls through to the plain mobile-pay label,
        // never the null-hint or hint-specific variants.
        return getPayWayNameWithHint(context, payWay, -1);
    }

    /**
     * 获取支付方式名称文字
     */
    public static String getPayWayNameWithHint(Context context, int payWay, Integer hintWay) {
        String payWayText = "";
        switch (payWay) {
            case 1://现金
                payWayText = context.getString(R.string.cashier_text_order_pay_cash);
                break;
            case 2://移动支付/付款码支付
                if (hintWay == null) {
                    payWayText = context.getString(R.string.cashier_text_mobile_pay_way_with_personal_hint);
                } else {
                    if (hintWay == 0) {
                        payWayText = context.getString(R.string.cashier_text_mobile_pay_way_with_wx_hint);
                    } else if (hintWay == 1) {
                        payWayText = context.getString(R.string.cashier_text_mobile_pay_way_with_ali_hint);
                    } else {
                        payWayText = context.getString(R.string.cashier_text_order_pay_mobile);
                    }
                }
                break;
            case 3://储值卡/会员
                payWayText = context.getString(R.string.cashier_text_order_pay_store_value);
                break;
            case 4://信用卡/刷卡
                payWayText = context.getString(R.string.cashier_text_pay_way_card);
                break;
            case 9://="微信刷脸";
                payWayText = context.getString(R.string.cashier_text_wx_face_pay_hint);
                break;
            case 12://="支付宝刷脸";
                payWayText = context.getString(R.string.cashier_text_ali_face_pay_hint);
                break;
        }
        return payWayText;
    }

    /**
     * isVipCommodity chooses between two pairs of status strings. Only statuses 0 and 1 are
     * mapped, and any other status returns "".
     */
    public static String getOrderStatusName(Context context, boolean isVipCommodity, int status) {
        String statusName = "";
        if (isVipCommodity) {
            switch (status) {
                case 0:
                    statusName = context.getString(R.string.cashier_text_order_status_03);
                    break;
                case 1:
                    statusName = context.getString(R.string.cashier_text_order_status_04);
                    break;
            }
        } else {
            switch (status) {
                case 0:
                    statusName = context.getString(R.string.cashier_text_order_status_01);
                    break;
                case 1:
                    statusName = context.getString(R.string.cashier_text_order_status_02);
                    break;
            }
        }
        return statusName;
    }

    /**
     * 更新商品的折扣金额
     */
    public static void updateDiscountAmount(CashierCommodityModel commodityModel) {
        if (commodityModel == null) return;
        double discountPrice = MoneyCalculator.subtract(commodityModel.getCommodityOrignalSalesPrice(), commodityModel.getCommoditySalesPrice());
        double discountAmount = MoneyCalculator.multiply(discountPrice, commodityModel.getCommodityNumber(), 2);
        commodityModel.setDisscountAmount(discountAmount);
    }

    /**
     * 先相减再相乘，保留两位小数
     */
    public static double multiplyThenRound(double multiplicand, double multiplier, double scale) {
        // Computes (multiplicand − multiplier) × scale rounded to two decimals. For example,
        // arguments 5, 2 and 1.5 give 3 × 1.5 = 4.5.
        return MoneyCalculator.multiply(MoneyCalculator.subtract(multiplicand, multiplier), scale, 2);
    }

    /**
     * 两数相乘并保留两位小数
     */
    public static double multiplyRounded(double multiplicand, double multiplier) {
        String result = MoneyCalculator.multiplyAsString(String.valueOf(multiplicand), String.valueOf(multiplier), 2);
        return SafeUtil.toDouble(result);
    }

    /**
     * 获取重量（商品数量）汇总值，多样性的
     */
    public static String getWeightSummary(List<CashierCommodityModel> commodityModels) {
        // 汇总数量，按不同类型区分开
        String summary = "0";
        // A null or empty list short-circuits to "0".
        if (CollectionUtil.isEmpty(commodityModels)) return summary;
        double wHeight = 0;// 称重
        double otherCount = 0;// 非称重
        // Quantities are summed with MoneyCalculator.add rather than plain +, accumulating
        // separately for weighed and non-weighed goods.
        for (CashierCommodityModel ccm : commodityModels) {
            // Commodity type 2 is treated as weighed, so its quantity is a weight. Every other
            // type counts as pieces.
            if (ccm.getCommodityType() == 2) {
                wHeight = MoneyCalculator.add(wHeight, ccm.getCommodityNumber());
            } else {
                otherCount = MoneyCalculator.add(otherCount, ccm.getCommodityNumber());
            }
        }
        // With 3 pieces and 1.25 of weight, the summary is the formatted count, "+", the formatted
        // weight and "kg". If a total is negative, none of these branches match and the summary
        // stays "0".
        if (wHeight > 0 && otherCount > 0) {// 存在称重和非称重
            summary = FormatUtils.formatCount(otherCount) + "+" + FormatUtils.formatWeight(wHeight) + "kg";
        } else if (wHeight > 0 && otherCount == 0) {// 只有称重的商品
            summary = FormatUtils.formatWeight(wHeight) + "kg";
        } else if (wHeight == 0 && otherCount > 0) {// 只有非称重的商品
            summary = "" + FormatUtils.formatCount(otherCount);
        } else if (wHeight == 0 && otherCount == 0) {
            summary = "0";
        }
        return summary;
    }


    /**
     * 将OrderDetailModel转化为OrderDetailDto
     */
    public static OrderDetailDto toOrderDetailDto(OrderDetailModel model) {
        // Null is returned when the model, its detail or its base is null, or when the commodity
        // list is null or empty. An order with no commodities therefore produces no DTO at all.
        if (model == null) return null;

        OrderDetailModel.OrderDetail detail = model.getOrderDetail();
        if (detail == null) return null;

        OrderDetailModel.OrderDetail.OrderBase base = detail.getOrderBase();
        List<OrderDetailModel.OrderDetail.OrderCommodity> commodityList = detail.getOrderDetails();

        if (base == null) return null;
        if (CollectionUtil.isEmpty(commodityList)) return null;

        OrderDetailDto orderDetailDto = new OrderDetailDto();
        orderDetailDto.setOrderNo(base.getOrderNo());
        orderDetailDto.setCreateTime(base.getCreateTime());
        orderDetailDto.setIsPay(base.getIsPay());
        orderDetailDto.setOrderType(base.getOrderType());
        orderDetailDto.setPayWay(base.getPayWay());
        orderDetailDto.setTotalPrice(base.getTotalPrice());
        orderDetailDto.setPaidAmount(base.getPaidAmount());
        orderDetailDto.setDiscount(base.getDiscount());
        // The base's member discount is stored in the DTO as the point deduction amount.
        orderDetailDto.setPointDeductionAmount(base.getMemberDiscount());
        orderDetailDto.setPriceReduce(base.getPriceReduce());
        orderDetailDto.setWipeZero(base.getWipeZero());
        orderDetailDto.setCustomerPhone(base.getCustomerPhone());
        orderDetailDto.setBargainerId(base.getBargainerId());
        orderDetailDto.setBargainerName(base.getBargainerName());
        // One DTO commodity is built per source commodity, keeping the source order.
        List<OrderDetailDto.OrderCommodity> buCommodityList = new ArrayList<>();
        for (OrderDetailModel.OrderDetail.OrderCommodity commodity : commodityList) {
            OrderDetailDto.OrderCommodity buCommodity = new OrderDetailDto.OrderCommodity();
            buCommodity.setName(commodity.getName());
            buCommodity.setSpecification(commodity.getSpecification());
            // This empty barcode is replaced further down when the commodity's own barcode is
            // copied in.
            buCommodity.setBarcode("");
            buCommodity.setBatch(commodity.getBatch());
            buCommodity.setCount(commodity.getCount());
            buCommodity.setTotalPrice(commodity.getTotalPrice());
            buCommodity.setPrice(commodity.getPrice());

            buCommodity.setCommodityId(commodity.getCommodityId());
            buCommodity.setType(commodity.getType()); //分类
            buCommodity.setPicPath(commodity.getPicPath());  //图片
            buCommodity.setUnit(commodity.getUnit());
            buCommodity.setBarcode(commodity.getBarcode());

            buCommodity.setFold(commodity.getFold());
            buCommodity.setCommission(commodity.getCommission());
            buCommodity.setStyle(commodity.getStyle());
            buCommodity.setSalesmanId(commodity.getSalesmanId());
            buCommodity.setSalesman(commodity.getSalesman());

            // 商品备注
            buCommodity.setNote(commodity.getNote());

            buCommodity.setTastes(commodity.getTastes());
            buCommodity.setDiscountPrice(commodity.getDiscountPrice());

            // Batch is copied again here with the same source value as above.
            buCommodity.setBatch(commodity.getBatch());
            buCommodity.setUpdateType(commodity.getUpdateType());
            buCommodity.setReason(commodity.getReason());
            buCommodity.setCommodityType(commodity.getCommodityType());
            buCommodity.setSunId(commodity.getSunId());
            buCommodity.setAddMaterialId(commodity.getAddMaterialId());
            buCommodity.setTimesCardId(commodity.getTimesCardId());

            buCommodityList.add(buCommodity);
        }

        orderDetailDto.setOrderDetails(buCommodityList);

        return orderDetailDto;
    }

    /**
     * Only types 1 and 8 count as offline here. Types 9 and 10 return false, even though
     * getOrderTypeName labels them with the offline-sale string.
     */
    public static boolean isOfflineOrderType(int orderType) {
        return orderType == 1
                || orderType == 8;
    }

}
