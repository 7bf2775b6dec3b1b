/*
 * Builds the request for settling a return of goods from header fields and a list of per-item
 * refund details. The header fields cover shop, user, macNo, original order number, amounts, pay
 * way and salesman. The header is filled only through setters. The nested convert method turns
 * cashier commodity models into the detail entities that setRefundDetails accepts. Convert
 * computes each line total with BigDecimal and rounds it to two places; every other detail value
 * is copied as is.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class ReturnGoodsSettleMakeOrderParam {
    /**
     * Set through setIsOriginalRefund, whose name keeps the field's is prefix.
     */
    private boolean isOriginalRefund;
    private int refundType;
    private String createTime;
    private long hqId;
    private String macNo;
    /**
     * The amounts are plain doubles, stored exactly as passed; none of them is derived from
     * refundDetails.
     */
    private double memberDiscount;
    /**
     * The boxed fields memberId, paySoft and salesmanId stay null when unset, while the primitive
     * ids default to 0.
     */
    private Long memberId;
    private int orderType;
    private double originalAmount;
    private String originalOrderNo;
    private Integer paySoft;
    private double refundAmount;
    /**
     * Holds the list reference given to setRefundDetails rather than a copy, so later changes to
     * that list show up here.
     */
    private List<RefundDetailsEntity> refundDetails;
    private long shopId;
    private long userId;
    private String userName;
    private int payWay;
    private String salesman;
    private Long salesmanId;

    public void setIsOriginalRefund(boolean isOriginalRefund) {
        this.isOriginalRefund = isOriginalRefund;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setHqId(long hqId) {
        this.hqId = hqId;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }

    public void setMemberDiscount(double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setOriginalOrderNo(String originalOrderNo) {
        this.originalOrderNo = originalOrderNo;
    }

    public void setPaySoft(Integer paySoft) {
        this.paySoft = paySoft;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundDetails(List<RefundDetailsEntity> refundDetails) {
        this.refundDetails = refundDetails;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    /**
     * One refund line per returned commodity. The fields have no accessors and are assigned
     * directly by convert, which can reach them as a member of this nested class.
     */
    public static class RefundDetailsEntity {
        private long commodityId;
        private String name;
        private int commodityType;
        private int type;
        private String specification;
        private String barcode;
        private String unit;
        private double count;
        private double price;
        private double refundPrice;
        private double totalPrice;
        /**
         * Boxed Double copied straight from the model, so it may be null, whereas totalPrice is
         * always computed.
         */
        private Double sumPrice;
        private String addMaterialId;
        private String sunId;
        private Long timesCardId;
        private String salesman;
        private Long salesmanId;

        /**
         * 退货商品转为退款明细
         */
        public static List<RefundDetailsEntity> convert(List<CashierCommodityModel> list) {
            // A fresh list is returned in every case, so callers never receive null.
            List<RefundDetailsEntity> result = new ArrayList<>();
            // A null input yields an empty list; a null element inside the list is not checked and
            // fails on its first getter call.
            if (list == null) return result;
            for (CashierCommodityModel model : list) {
                RefundDetailsEntity entity = new RefundDetailsEntity();
                // The model's commodity id passes through SafeUtil.toLong to become the primitive
                // long stored here.
                entity.commodityId = SafeUtil.toLong(model.getCommodityId());
                entity.name = model.getCommodityName();
                entity.commodityType = model.getCommodityType();
                // type receives the commodity extra type, while commodityType keeps the base
                // commodity type.
                entity.type = model.getCommodityExtraType();
                entity.specification = model.getCommoditySpecifications();
                entity.barcode = model.getBarCode();
                entity.unit = model.getCommodityUnit();
                entity.count = model.getCommodityNumber();
                entity.price = model.getCommoditySalesPrice();
                entity.refundPrice = model.getRefundPrice();
                // The line total is refund price times count, computed in BigDecimal and rounded
                // half-up to two places. For example, a refund price of 3.335 and a count of 3
                // give 10.005, stored as 10.01. BigDecimal.valueOf avoids the binary error that a
                // plain double product such as 0.1 times 3 would show.
                entity.totalPrice = BigDecimal.valueOf(model.getRefundPrice())
                        .multiply(BigDecimal.valueOf(model.getCommodityNumber()))
                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                entity.sumPrice = model.getSumPrice();
                entity.addMaterialId = model.getAddMaterialId();
                entity.sunId = model.getChargingRaltionInfo();
                entity.timesCardId = model.getTimesCardId();
                entity.salesman = model.getSalesman();
                entity.salesmanId = model.getSalesmanId();
                // Entities keep the input order, one per model.
                result.add(entity);
            }
            return result;
        }
    }
}
