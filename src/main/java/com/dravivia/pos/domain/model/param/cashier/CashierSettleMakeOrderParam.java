/*
 * Assembles a settle-and-make-order request from order-level amounts, payment, member, desk, area,
 * salesman and operator fields, plus a list of DetailsEntity lines. Callers fill the header
 * through setters and build the lines with DetailsEntity.convert from cart models. They then fill
 * each line's sumPrice and averagePrice and hand the list to setDetails. Only the amount fields,
 * details, and each line's price and count can be read back; every other field is write-only here.
 * No method derives one amount from another, so totals, reductions and change must already be
 * consistent when set.
 */
package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CashierSettleMakeOrderParam {
    private String number;
    /**
     * Boxed ids (memberId, areaId, salesmanId, tableId) can be left null, while primitive ids such
     * as shopId, userId, hqId, bargainerId and creditId default to 0 when never set.
     */
    private Long memberId;
    private String customerPhone;
    private int orderType;
    /**
     * pointDeduction and pointDeductionAmount are separate values; only pointDeductionAmount has a
     * getter.
     */
    private double pointDeduction;
    private double pointDeductionAmount;
    /**
     * discount, paidAmount, totalPrice, priceReduce and wipeZero are plain doubles with getters
     * and setters; no rounding is applied when they are set or read.
     */
    private double discount;
    private double paidAmount;
    private double totalPrice;
    private int payWay;
    /**
     * setDetails keeps the given list itself and getDetails returns it, so later edits to that
     * list show up in this request.
     */
    private List<DetailsEntity> details;
    private double priceReduce;
    private double wipeZero;
    private Long areaId;
    private String areaName;
    private double balanceDeduction;
    private String bankName;
    private long bargainerId;
    private String bargainerName;
    private double changes;
    private double collection;
    private String createTime;
    private long creditId;
    private String deskIds;
    private String deskName;
    private int deskType;
    private double givenBalance;
    private long hqId;
    private String macNo;
    private double memberDiscount;
    /**
     * preOrderId is a String here, while MakeDeskOrderParam keeps its preOrderId as a Long.
     */
    private String preOrderId;
    private String salesman;
    private Long salesmanId;
    private long shopId;
    private Long tableId;
    private long userId;
    private String userName;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPointDeduction(double pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    public double getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    public void setPointDeductionAmount(double pointDeductionAmount) {
        this.pointDeductionAmount = pointDeductionAmount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public List<DetailsEntity> getDetails() {
        return details;
    }

    public void setDetails(List<DetailsEntity> details) {
        this.details = details;
    }

    public double getPriceReduce() {
        return priceReduce;
    }

    public void setPriceReduce(double priceReduce) {
        this.priceReduce = priceReduce;
    }

    public double getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(double wipeZero) {
        this.wipeZero = wipeZero;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBalanceDeduction(double balanceDeduction) {
        this.balanceDeduction = balanceDeduction;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBargainerId(long bargainerId) {
        this.bargainerId = bargainerId;
    }

    public void setBargainerName(String bargainerName) {
        this.bargainerName = bargainerName;
    }

    public void setChanges(double changes) {
        this.changes = changes;
    }

    public void setCollection(double collection) {
        this.collection = collection;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreditId(long creditId) {
        this.creditId = creditId;
    }

    public void setDeskIds(String deskIds) {
        this.deskIds = deskIds;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setDeskType(int deskType) {
        this.deskType = deskType;
    }

    public void setGivenBalance(double givenBalance) {
        this.givenBalance = givenBalance;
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

    public void setPreOrderId(String preOrderId) {
        this.preOrderId = preOrderId;
    }

    public void setSalesman(String salesman) {
        this.salesman = salesman;
    }

    public void setSalesmanId(Long salesmanId) {
        this.salesmanId = salesmanId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setTableId(Long tableId) {
        this.tableId = tableId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * One order line, whose fields convert writes directly. Outside this class only price and
     * count can be read, and only sumPrice and averagePrice can be set.
     */
    public static class DetailsEntity {
        private double price;
        private double count;
        private double sumPrice;
        private double averagePrice;
        private long commodityId;
        private String name;
        private int commodityType;
        private int type;
        private String specification;
        private String barcode;
        private String unit;
        private double totalPrice;
        /**
         * discountPrice holds the model's after-discount price, while totalPrice is built from
         * price (the sales price), so totalPrice does not reflect this discount.
         */
        private double discountPrice;
        private double commission;
        private String salesman;
        private Long salesmanId;
        private String note;
        private String tastes;
        private String addMaterialId;
        private String sunId;
        private String mergeMatchFeature;
        private int mergeCount;
        private Long timesCardId;
        private String batch;
        private double fold;
        /**
         * Integer, not int, so a line whose model has no goods extra bean keeps discountType null
         * rather than 0.
         */
        private Integer discountType;
        private String picPath;

        public double getPrice() {
            return price;
        }

        public double getCount() {
            return count;
        }

        public void setSumPrice(double sumPrice) {
            this.sumPrice = sumPrice;
        }

        public void setAveragePrice(double averagePrice) {
            this.averagePrice = averagePrice;
        }

        /**
         * 结算商品转为订单明细，均摊价格由调用方计算
         */
        public static List<DetailsEntity> convert(List<CashierCommodityModel> list) {
            // Always returns a fresh list; a null input gives an empty list, and each model
            // becomes exactly one line in the same order, duplicates included.
            List<DetailsEntity> result = new ArrayList<>();
            if (list == null) return result;
            for (CashierCommodityModel model : list) {
                DetailsEntity entity = new DetailsEntity();
                // The model's commodity id passes through SafeUtil.toLong to fit the long field.
                entity.commodityId = SafeUtil.toLong(model.getCommodityId());
                entity.name = model.getCommodityName();
                entity.commodityType = model.getCommodityType();
                entity.type = model.getCommodityExtraType();
                entity.specification = model.getCommoditySpecifications();
                entity.barcode = model.getBarCode();
                entity.unit = model.getCommodityUnit();
                entity.count = model.getCommodityNumber();
                entity.price = model.getCommoditySalesPrice();
                // Both the sales price and the after-discount price are copied, so the line
                // carries both; sumPrice and averagePrice are not touched here and remain 0.0
                // until set.
                entity.discountPrice = model.getDiscountAfterPrice();
                // BigDecimal.valueOf goes through the double's decimal string, so the product is
                // exact before rounding to 2 places half-up: price 2.675 and count 3 give 8.025,
                // stored as 8.03.
                entity.totalPrice = BigDecimal.valueOf(model.getCommoditySalesPrice())
                        .multiply(BigDecimal.valueOf(model.getCommodityNumber()))
                        .setScale(2, RoundingMode.HALF_UP).doubleValue();
                entity.commission = model.getCommission();
                entity.salesman = model.getSalesman();
                entity.salesmanId = model.getSalesmanId();
                entity.note = model.getReMark();
                entity.addMaterialId = model.getAddMaterialId();
                // sunId is filled from getChargingRaltionInfo; MakeDeskOrderParam.Detail maps the
                // same pair the same way.
                entity.sunId = model.getChargingRaltionInfo();
                entity.mergeMatchFeature = model.getMergeMatchFeature();
                entity.mergeCount = model.getMergeCount();
                entity.timesCardId = model.getTimesCardId();
                entity.batch = model.getBatch();
                entity.fold = model.getFold();
                // Null-checks the goods extra bean before reading its discount type, so a model
                // without one does not throw here.
                entity.discountType = model.getGoodsExtraBean() == null ? null : model.getGoodsExtraBean().getDiscountType();
                entity.picPath = model.getCommodityImageUrl();
                result.add(entity);
            }
            return result;
        }
    }
}
