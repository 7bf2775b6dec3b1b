/*
 * Carries the full detail of one takeout order: identity and status, member data, payment and
 * discount amounts, delivery contact, refund state, points and pickup info. Its line items are
 * held as nested TakeOutCommodityVOS objects. The static convert methods turn those line items
 * into CashierCommodityModel objects: convert(List) walks the list and passes each element to
 * convert(TakeOutCommodityVOS), which copies fields one by one. Apart from that, the members only
 * store values, and toString prints every order field including the line-item list.
 */
package com.dravivia.pos.domain.model.model.takeout;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.pos.domain.model.model.cashier.CashierCommodityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Most numeric fields are wrapper types that stay null until set. status, refundAmount and
 * isOrderTimeOut are primitives and read 0, 0.0 and false instead, so a missing value cannot be
 * told apart from a real zero or false.
 */
public class TakeOutOrderDetailModel {

    /**
     * id : 94
     * orderNo : S07000001509022286
     * orderType : 6
     * status : 0
     * paySoft : 0
     * createTime : 2017-10-13 17:42:10
     * discount : 10.0
     * memberId : 0
     * memberCardNo : 0
     * memberDiscount : 0.99
     * memberLevel : 1.5折会员卡
     * memberName : 没有
     * memberPhone : 没有手机号码
     * memberSex : 女
     * operation : 1
     * paidAmount : 191.5
     * preferential : 0.0
     * totalPrice : 0.1
     * sendAddress :
     * sendAmount : 8.0
     * sendPhone :
     * sendUserName :
     */

    private Long id;
    private String orderNo;
    /**
     * Kept as text even though status is an int, so any check on the order type must compare
     * strings rather than numbers.
     */
    private String orderType;
    private int status;
    private Integer paySoft;
    private String createTime;
    private Double discount;
    private Long memberId;
    private String memberCardNo;
    private Double memberDiscount;
    private String memberLevel;
    private String memberName;
    private String memberPhone;
    private String memberSex;
    private String operation;
    /**
     * The amount and discount fields are Double and may be null; assigning a getter result to a
     * plain double unboxes it and throws NullPointerException when it is null.
     */
    private Double paidAmount;
    private Double preferential;
    private Double totalPrice;
    private String sendAddress;
    private Double sendAmount;
    private String sendPhone;
    private String sendUserName;
    /**
     * Its getter is isOrderTimeOut and its setter setOrderTimeOut, so under JavaBeans naming the
     * property is orderTimeOut rather than the field name.
     */
    private boolean isOrderTimeOut;
    private Integer isReceipt; // 是否自动接单 // 1 ：接单, 0不接单
    private String originalOrderNo; // 原订单号
    private double refundAmount;    // 退款金额
    private String refundDesc;      // 退款说明
    /**
     * A Boolean rather than a boolean, so it has three states: null when never set, true and
     * false.
     */
    private Boolean refundFail;     // 退款失败
    private String remark;          // 备注

    private Integer addPoint;
    private Integer point;          // 本单积分
    private Double balance;         // 当前储值余额
    private Integer sendType;       // 配送方式

    private String reservedMobile;       // 预留手机号
    private String pickUpDate;           // 自取时间
    private Double pointDeductionAmount; // 积分抵扣金额
    private Integer pointDeduction;      // 积分抵扣数量
    /**
     * The order's line items; this may be null, in which case convert(List) yields an empty list.
     */
    private List<TakeOutCommodityVOS> takeOutFoodOrderCommodityInfoVOS;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getMemberCardNo() {
        return memberCardNo;
    }

    public void setMemberCardNo(String memberCardNo) {
        this.memberCardNo = memberCardNo;
    }

    public Double getMemberDiscount() {
        return memberDiscount;
    }

    public void setMemberDiscount(Double memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(Double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public Double getPreferential() {
        return preferential;
    }

    public void setPreferential(Double preferential) {
        this.preferential = preferential;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public Double getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(Double sendAmount) {
        this.sendAmount = sendAmount;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this order's line items.
     */
    public List<TakeOutCommodityVOS> getTakeOutFoodOrderCommodityInfoVOS() {
        return takeOutFoodOrderCommodityInfoVOS;
    }

    public void setTakeOutFoodOrderCommodityInfoVOS(List<TakeOutCommodityVOS> takeOutCommodityVOS) {
        this.takeOutFoodOrderCommodityInfoVOS = takeOutCommodityVOS;
    }

    /**
     * Reads the primitive flag, so it returns false until setOrderTimeOut(true) is called.
     */
    public boolean isOrderTimeOut() {
        return isOrderTimeOut;
    }

    public void setOrderTimeOut(boolean orderTimeOut) {
        isOrderTimeOut = orderTimeOut;
    }

    /**
     * Returns the Integer as stored, so it can be null as well as a number; check for null or
     * compare with equals before unboxing.
     */
    public Integer getIsReceipt() {
        return isReceipt;
    }

    public void setIsReceipt(Integer receipt) {
        isReceipt = receipt;
    }

    public String getOriginalOrderNo() {
        return originalOrderNo;
    }

    public void setOriginalOrderNo(String originalOrderNo) {
        this.originalOrderNo = originalOrderNo;
    }

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    public Boolean getRefundFail() {
        return refundFail;
    }

    public void setRefundFail(Boolean refundFail) {
        this.refundFail = refundFail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getPaySoft() {
        return paySoft;
    }

    public void setPaySoft(Integer paySoft) {
        this.paySoft = paySoft;
    }

    public Integer getAddPoint() {
        return addPoint;
    }

    public void setAddPoint(Integer addPoint) {
        this.addPoint = addPoint;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public Integer getSendType() {
        return sendType;
    }

    public void setSendType(Integer sendType) {
        this.sendType = sendType;
    }

    public String getReservedMobile() {
        return reservedMobile;
    }

    public void setReservedMobile(String reservedMobile) {
        this.reservedMobile = reservedMobile;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public Double getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    public void setPointDeductionAmount(Double pointDeductionAmount) {
        this.pointDeductionAmount = pointDeductionAmount;
    }

    public Integer getPointDeduction() {
        return pointDeduction;
    }

    public void setPointDeduction(Integer pointDeduction) {
        this.pointDeduction = pointDeduction;
    }

    /**
     * Produces a new list with one entry per input element in the same order, so its size always
     * equals the input size. A null element maps to a null entry, for example [a, null, b] becomes
     * [A, null, B], and a null list gives an empty list, never null.
     */
    public static List<CashierCommodityModel> convert(List<TakeOutCommodityVOS> takeOutCommodityVOSList) {
        List<CashierCommodityModel> items = new ArrayList<>();
        if (takeOutCommodityVOSList == null) {
            return items;
        }
        for (TakeOutCommodityVOS vos : takeOutCommodityVOSList) {
            // Each element goes through the single-item overload, so both overloads map fields in
            // the same way.
            items.add(convert(vos));
        }
        return items;
    }

    /**
     * Returns null for a null line. Otherwise it copies id, barcode, name, specification, image
     * URL, count, type and addMaterialId, and rebuilds charging relations from sunId. categoryId,
     * averagePrice, discountPrice, newTotalPrice and the nested charging list are not copied.
     */
    public static CashierCommodityModel convert(TakeOutCommodityVOS vos) {
        if (vos == null) {
            return null;
        }
        CashierCommodityModel item = new CashierCommodityModel();
        // The Long id becomes the String commodity id through SafeUtil.toString.
        item.setCommodityId(SafeUtil.toString(vos.getId()));
        item.setBarCode(vos.getBarcode());
        item.setCommodityName(vos.getCommodityName());
        // The original sales price comes from the line's totalPrice, while the sales price on the
        // next line comes from price. A line with price 2.0 and totalPrice 6.0 yields a sales
        // price of 2.0 and an original sales price of 6.0.
        item.setCommodityOrignalSalesPrice(vos.getTotalPrice());
        item.setCommoditySalesPrice(SafeUtil.toDouble(vos.getPrice()));
        item.setCommoditySpecifications(vos.getSpecification());
        item.setCommodityImageUrl(vos.getResUrl());
        // count is a Double and is passed unchanged, so a fractional quantity such as 1.5 stays
        // fractional.
        item.setCommodityNumber(vos.getCount());
        item.setCommodityExtraType(vos.getCommodityType());
        // Charging relations are rebuilt from the sunId string by
        // CashierCommodityModel.recoveryChargingRelationData, not from this line's nested charging
        // list.
        item.setChargingRelationItems(CashierCommodityModel.recoveryChargingRelationData(vos.getSunId()));
        // addMaterialId is copied as the raw string, separately from sunId, which feeds the
        // charging relations above.
        item.setAddMaterialId(vos.getAddMaterialId());
        return item;
    }

    /**
     * One line item of the order, holding its identifiers and pricing fields; its charging list
     * can hold further items of the same type.
     */
    public static class TakeOutCommodityVOS {
        /**
         * id : 4546651180574
         * categoryId : 6
         * barcode : 8493301665047
         * commodityName : 1号菜品分类
         * count : 1.0
         * specification : 规格
         * resUrl :
         * averagePrice : 0.01
         * discountPrice : 0.0
         * price : 1.0
         * totalPrice : 1.0
         * addMaterialId :
         * commodityType : 1
         * sunId :
         */
        private Long id;
        private Long categoryId;
        private String barcode;
        private String commodityName;
        private Double count;
        private String specification;
        private String resUrl;
        /**
         * averagePrice and discountPrice are stored for callers, but convert does not use them.
         */
        private Double averagePrice;
        private Double discountPrice;
        private Double price;
        private Double totalPrice;
        private String addMaterialId;
        /**
         * A primitive, so it reads 0 when absent; convert copies it into commodityExtraType.
         */
        private int commodityType;
        /**
         * Read by convert and handed to recoveryChargingRelationData to rebuild the item's
         * charging relations.
         */
        private String sunId;
        /**
         * Holds nested items of this same type, so lines can form a tree; convert does not descend
         * into it.
         */
        private List<TakeOutCommodityVOS> charging; // 关联商品

        /**
         * Not read by convert or by toString; only its getter and setter touch it.
         */
        private Double newTotalPrice; // 总金额(数量*单价)

        public Long getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(Long categoryId) {
            this.categoryId = categoryId;
        }

        public Double getAveragePrice() {
            return averagePrice;
        }

        public void setAveragePrice(Double averagePrice) {
            this.averagePrice = averagePrice;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public Double getCount() {
            return count;
        }

        public void setCount(Double count) {
            this.count = count;
        }

        public Double getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(Double discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getResUrl() {
            return resUrl;
        }

        public void setResUrl(String resUrl) {
            this.resUrl = resUrl;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }

        public Double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(Double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getAddMaterialId() {
            return addMaterialId;
        }

        public void setAddMaterialId(String addMaterialId) {
            this.addMaterialId = addMaterialId;
        }

        public int getCommodityType() {
            return commodityType;
        }

        public void setCommodityType(int commodityType) {
            this.commodityType = commodityType;
        }

        public String getSunId() {
            return sunId;
        }

        public void setSunId(String sunId) {
            this.sunId = sunId;
        }

        public List<TakeOutCommodityVOS> getCharging() {
            return charging;
        }

        public void setCharging(List<TakeOutCommodityVOS> charging) {
            this.charging = charging;
        }

        public Double getNewTotalPrice() {
            return newTotalPrice;
        }

        public void setNewTotalPrice(Double newTotalPrice) {
            this.newTotalPrice = newTotalPrice;
        }

        /**
         * Prints charging, so nested items are printed recursively through their own toString, but
         * newTotalPrice is left out.
         */
        @Override
        public String toString() {
            return "TakeOutCommodityVOS{" +
                    "id=" + id +
                    ", categoryId=" + categoryId +
                    ", barcode='" + barcode + '\'' +
                    ", commodityName='" + commodityName + '\'' +
                    ", count=" + count +
                    ", specification='" + specification + '\'' +
                    ", resUrl='" + resUrl + '\'' +
                    ", averagePrice=" + averagePrice +
                    ", discountPrice=" + discountPrice +
                    ", price=" + price +
                    ", totalPrice=" + totalPrice +
                    ", addMaterialId='" + addMaterialId + '\'' +
                    ", commodityType=" + commodityType +
                    ", sunId='" + sunId + '\'' +
                    ", charging=" + charging +
                    '}';
        }
    }

    /**
     * Prints every order field, including the line-item list, whose elements print through
     * TakeOutCommodityVOS.toString.
     */
    @Override
    public String toString() {
        return "TakeOutOrderDetailModel{" +
                "id=" + id +
                ", orderNo='" + orderNo + '\'' +
                ", orderType='" + orderType + '\'' +
                ", status=" + status +
                ", paySoft=" + paySoft +
                ", createTime='" + createTime + '\'' +
                ", discount=" + discount +
                ", memberId=" + memberId +
                ", memberCardNo='" + memberCardNo + '\'' +
                ", memberDiscount=" + memberDiscount +
                ", memberLevel='" + memberLevel + '\'' +
                ", memberName='" + memberName + '\'' +
                ", memberPhone='" + memberPhone + '\'' +
                ", memberSex='" + memberSex + '\'' +
                ", operation='" + operation + '\'' +
                ", paidAmount=" + paidAmount +
                ", preferential=" + preferential +
                ", totalPrice=" + totalPrice +
                ", sendAddress='" + sendAddress + '\'' +
                ", sendAmount=" + sendAmount +
                ", sendPhone='" + sendPhone + '\'' +
                ", sendUserName='" + sendUserName + '\'' +
                ", isOrderTimeOut=" + isOrderTimeOut +
                ", isReceipt=" + isReceipt +
                ", originalOrderNo='" + originalOrderNo + '\'' +
                ", refundAmount=" + refundAmount +
                ", refundDesc='" + refundDesc + '\'' +
                ", refundFail=" + refundFail +
                ", remark='" + remark + '\'' +
                ", addPoint=" + addPoint +
                ", point=" + point +
                ", balance=" + balance +
                ", sendType=" + sendType +
                ", reservedMobile='" + reservedMobile + '\'' +
                ", pickUpDate='" + pickUpDate + '\'' +
                ", pointDeductionAmount=" + pointDeductionAmount +
                ", pointDeduction=" + pointDeduction +
                ", takeOutFoodOrderCommodityInfoVOS=" + takeOutFoodOrderCommodityInfoVOS +
                '}';
    }
}
