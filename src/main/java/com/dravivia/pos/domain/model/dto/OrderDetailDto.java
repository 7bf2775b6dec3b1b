/*
 * Order detail as sent by the server, with payment, table, member, refund and point figures at
 * order level and a list of OrderCommodity lines. The static convert turns those lines into
 * CashierCommodityModel objects. getTotalAmount computes one line's amount, choosing the refund or
 * sale price and count from a flag it is given. OrderOfflineField and OrderCommodity are nested
 * classes and, like the outer class, implement Serializable. Many fields have a getter but no
 * setter here.
 */
package com.dravivia.pos.domain.model.dto;

import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;
import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情（服务端返回）
 */
public class OrderDetailDto implements Serializable {
    private int payWay;
    private int orderType;
    private double paidAmount;
    private double totalPrice;
    private String customerPhone;
    /**
     * Nested object with a bank name and a take-meal number; it may be null, because nothing in
     * this class creates it.
     */
    private OrderOfflineField orderOfflineField;
    /**
     * Boxed Integer rather than int, so a missing value stays null instead of 0, and unboxing it
     * without a check throws NullPointerException.
     */
    private Integer dinnerType;
    private String orderNo;
    private String createTime;
    /**
     * Commodity lines of the order; this may be null, which convert treats as an empty list.
     */
    private List<OrderCommodity> orderDetails;
    private String areaName;
    private String deskName;
    /**
     * Boxed Double, so null means no value was given; unboxing it without a check throws
     * NullPointerException.
     */
    private Double packAmount;
    private String remark;
    private long memberId;
    private double changes;
    private double collection;
    private double discount;
    private String number;
    private int point;
    private String pointDeduction;
    private String salesman;
    /**
     * Boxed like dinnerType, so it can be null.
     */
    private Integer addPoint;
    private long id;
    private String otherField;
    /**
     * Order-level refund flag; getTotalAmount takes its own isRefund argument and never reads this
     * field.
     */
    private boolean refund;
    /**
     * Nullable Integer with no setter here.
     */
    private Integer dinnerNumber;
    private double givenBalance;
    private String originalOrderNo;
    private double pointDeductionAmount;
    private double priceReduce;
    private double refundAmount;
    private int refundType;
    /**
     * salesmanId and tableId are boxed Long and can be null, while memberId, id and bargainerId
     * are primitives that default to 0.
     */
    private Long salesmanId;
    private String signBillPerson;
    private int status;
    private Long tableId;
    private double wipeZero;
    private String bargainerName;
    private int isPay;
    private String paySoft;
    /**
     * Kept as DeskOrderModel objects as received; no conversion is applied to them in this class.
     */
    private List<DeskOrderModel> preOrders;
    private String tableNumber;
    private long bargainerId;
    /**
     * Public String fields with no accessors; they are read and written directly and hold balances
     * as text, not numbers.
     */
    public String memberPointBalance;
    public String memberStoreValueBalance;

    public int getPayWay() {
        return payWay;
    }

    public void setPayWay(int payWay) {
        this.payWay = payWay;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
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

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public OrderOfflineField getOrderOfflineField() {
        return orderOfflineField;
    }

    public Integer getDinnerType() {
        return dinnerType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<OrderCommodity> getOrderDetails() {
        return orderDetails;
    }

    public void setOrderDetails(List<OrderCommodity> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getDeskName() {
        return deskName;
    }

    public Double getPackAmount() {
        return packAmount;
    }

    public String getRemark() {
        return remark;
    }

    public long getMemberId() {
        return memberId;
    }

    public double getChanges() {
        return changes;
    }

    public double getCollection() {
        return collection;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getNumber() {
        return number;
    }

    public int getPoint() {
        return point;
    }

    public String getPointDeduction() {
        return pointDeduction;
    }

    public String getSalesman() {
        return salesman;
    }

    public Integer getAddPoint() {
        return addPoint;
    }

    public long getId() {
        return id;
    }

    public String getOtherField() {
        return otherField;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public Integer getDinnerNumber() {
        return dinnerNumber;
    }

    public double getGivenBalance() {
        return givenBalance;
    }

    public String getOriginalOrderNo() {
        return originalOrderNo;
    }

    public double getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    public void setPointDeductionAmount(double pointDeductionAmount) {
        this.pointDeductionAmount = pointDeductionAmount;
    }

    public double getPriceReduce() {
        return priceReduce;
    }

    public void setPriceReduce(double priceReduce) {
        this.priceReduce = priceReduce;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public int getRefundType() {
        return refundType;
    }

    public Long getSalesmanId() {
        return salesmanId;
    }

    public String getSignBillPerson() {
        return signBillPerson;
    }

    public void setSignBillPerson(String signBillPerson) {
        this.signBillPerson = signBillPerson;
    }

    public int getStatus() {
        return status;
    }

    public Long getTableId() {
        return tableId;
    }

    public double getWipeZero() {
        return wipeZero;
    }

    public void setWipeZero(double wipeZero) {
        this.wipeZero = wipeZero;
    }

    public String getBargainerName() {
        return bargainerName;
    }

    public void setBargainerName(String bargainerName) {
        this.bargainerName = bargainerName;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public String getPaySoft() {
        return paySoft;
    }

    public List<DeskOrderModel> getPreOrders() {
        return preOrders;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setBargainerId(long bargainerId) {
        this.bargainerId = bargainerId;
    }

    /**
     * 订单商品转为收银商品
     */
    public static List<CashierCommodityModel> convert(List<OrderCommodity> list) {
        // Always returns a new list; null input yields an empty list, and the output keeps input
        // order.
        List<CashierCommodityModel> result = new ArrayList<>();
        if (list == null) return result;
        // Each element must be non-null, because its fields are read directly. The private fields
        // of the nested class are reachable here because convert belongs to the enclosing class.
        for (OrderCommodity commodity : list) {
            CashierCommodityModel model = new CashierCommodityModel();
            // The numeric commodityId becomes a string, so 88 becomes "88".
            model.setCommodityId(String.valueOf(commodity.commodityId));
            model.setCommodityName(commodity.name);
            // price fills both the current and the original sales price, and count fills both the
            // current and the original buy number, so a freshly converted line shows no change
            // from the order.
            model.setCommoditySalesPrice(commodity.price);
            model.setCommodityOrignalSalesPrice(commodity.price);
            model.setCommodityNumber(commodity.count);
            model.setOriginalBuyNumber(commodity.count);
            model.setCommodityType(commodity.commodityType);
            model.setCommoditySpecifications(commodity.specification);
            model.setBarCode(commodity.barcode);
            model.setCommodityUnit(commodity.unit);
            model.setReMark(commodity.note);
            model.setSalesmanId(commodity.salesmanId);
            model.setSalesman(commodity.salesman);
            model.setCommission(commodity.commission);
            model.setStyle(commodity.style);
            model.setBatch(commodity.batch);
            model.setFold(commodity.fold);
            model.setReason(commodity.reason);
            model.setUpdateType(commodity.updateType);
            // A null refundPrice becomes 0 here; getTotalAmount uses the same default.
            model.setRefundPrice(commodity.refundPrice == null ? 0 : commodity.refundPrice);
            model.setAddMaterialId(commodity.addMaterialId);
            model.setMergeMatchFeature(commodity.mergeMatchFeature);
            model.setMergeCount(commodity.mergeCount);
            model.setTimesCardId(commodity.timesCardId);
            model.setSumPrice(commodity.sumPrice);
            // sunId is passed to setChargingRaltionInfo unchanged; the charging list and tastes
            // are not copied at all.
            model.setChargingRaltionInfo(commodity.sunId);
            // There are two type fields: commodityType goes to setCommodityType above, and type
            // goes to setCommodityExtraType here.
            model.setCommodityExtraType(commodity.type);
            // discountType is set on the object returned by getGoodsExtraBean, not on the model
            // itself, and it may be null because the field is an Integer.
            model.getGoodsExtraBean().setDiscountType(commodity.discountType);
            result.add(model);
        }
        return result;
    }

    /**
     * 商品行金额：退款时为退款单价 x 退款数量，否则为单价 x 数量
     */
    public static double getTotalAmount(OrderCommodity commodity, boolean isRefund) {
        // When isRefund is true this picks refundPrice with refundCount, otherwise price with
        // count; totalPrice, sumPrice and discountPrice are never consulted.
        double price = isRefund ? (commodity.refundPrice == null ? 0 : commodity.refundPrice) : commodity.price;
        double count = isRefund ? commodity.refundCount : commodity.count;
        // BigDecimal.valueOf works from the decimal text of each double, so the product is exact
        // before it is rounded to two places, half up. For example, price 3.335 and count 3 give
        // 10.005, which rounds to 10.01. On refund, refundPrice 12.5 and refundCount 2 give 25.0,
        // and a null refundPrice gives 0.0.
        return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 订单线下信息
     */
    public static class OrderOfflineField implements Serializable {
        private String bankName; // 刷卡银行
        private String takeMealNum; // 取餐号

        public String getBankName() {
            return bankName;
        }

        public String getTakeMealNum() {
            return takeMealNum;
        }
    }

    /**
     * One commodity line of an order; it may carry nested lines of the same type in charging.
     * Several fields, such as commission, fold, salesman, style, updateType and unit, have setters
     * but no getters, and only the enclosing convert reads them, directly. discountPrice,
     * averagePrice and picPath are set but never read here.
     */
    public static class OrderCommodity implements Serializable {
        /**
         * count and refundCount are doubles, so fractional quantities such as 0.5 pass through
         * unchanged.
         */
        private double count;
        private double price;
        private String name;
        private double refundCount;
        private int commodityType;
        /**
         * Boxed and nullable; convert passes it on without a default.
         */
        private Double sumPrice;
        private long commodityId;
        private String note;
        private String sunId;
        private String tastes;
        private int mergeCount;
        /**
         * Nullable, and both convert and getTotalAmount treat null as 0. It has a getter but no
         * setter.
         */
        private Double refundPrice;
        private int type;
        private Long timesCardId;
        /**
         * Lines of the same type nested under this one; neither convert nor getTotalAmount
         * descends into them.
         */
        private List<OrderCommodity> charging;
        private String barcode;
        /**
         * Nullable Integer that convert hands to the goods extra object as it is.
         */
        private Integer discountType;
        private String reason;
        /**
         * Per-line total as given; getTotalAmount recomputes the amount from price and count
         * instead of reading this field.
         */
        private double totalPrice;
        private String batch;
        private double commission;
        private double discountPrice;
        private double fold;
        private String salesman;
        private Long salesmanId;
        private String specification;
        private int style;
        private int updateType;
        private String addMaterialId;
        private String mergeMatchFeature;
        private double averagePrice;
        private String picPath;
        private String unit;

        public double getCount() {
            return count;
        }

        public void setCount(double count) {
            this.count = count;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getRefundCount() {
            return refundCount;
        }

        public int getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(int commodityType) {
            this.commodityType = commodityType;
        }

        public Double getSumPrice() {
            return sumPrice;
        }

        public void setSumPrice(Double sumPrice) {
            this.sumPrice = sumPrice;
        }

        public long getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(long commodityId) {
            this.commodityId = commodityId;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getSunId() {
            return sunId;
        }

        public void setSunId(String sunId) {
            this.sunId = sunId;
        }

        public String getTastes() {
            return tastes;
        }

        public void setTastes(String tastes) {
            this.tastes = tastes;
        }

        public int getMergeCount() {
            return mergeCount;
        }

        public void setMergeCount(int mergeCount) {
            this.mergeCount = mergeCount;
        }

        public Double getRefundPrice() {
            return refundPrice;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Long getTimesCardId() {
            return timesCardId;
        }

        public void setTimesCardId(Long timesCardId) {
            this.timesCardId = timesCardId;
        }

        public List<OrderCommodity> getCharging() {
            return charging;
        }

        public void setCharging(List<OrderCommodity> charging) {
            this.charging = charging;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public Integer getDiscountType() {
            return discountType;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getBatch() {
            return batch;
        }

        public void setBatch(String batch) {
            this.batch = batch;
        }

        public void setCommission(double commission) {
            this.commission = commission;
        }

        public void setDiscountPrice(double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setFold(double fold) {
            this.fold = fold;
        }

        public void setSalesman(String salesman) {
            this.salesman = salesman;
        }

        public Long getSalesmanId() {
            return salesmanId;
        }

        public void setSalesmanId(Long salesmanId) {
            this.salesmanId = salesmanId;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setUpdateType(int updateType) {
            this.updateType = updateType;
        }

        public String getAddMaterialId() {
            return addMaterialId;
        }

        public void setAddMaterialId(String addMaterialId) {
            this.addMaterialId = addMaterialId;
        }

        public String getMergeMatchFeature() {
            return mergeMatchFeature;
        }

        public void setMergeMatchFeature(String mergeMatchFeature) {
            this.mergeMatchFeature = mergeMatchFeature;
        }

        public void setAveragePrice(double averagePrice) {
            this.averagePrice = averagePrice;
        }

        public void setPicPath(String picPath) {
            this.picPath = picPath;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
