/*
 * Carries the data for printing a sale order receipt. This covers order identity and settlement
 * type, amounts kept as strings, member points and balances, a commodity list, an optional nested
 * DeskMakeOrderTicketParam, and delivery or take-out details. Values are stored and returned
 * unchanged, except changeAmount, which getChangeAmount passes through AmountUtil.formatAmount on
 * every read. The static make builds a sample order that sets only the shop, cashier, ad, order
 * number, date, settle type, print count and commodity fields. toString dumps this class's own
 * fields, not inherited ones.
 */
package com.dravivia.printer.universal.ticket.param;

import com.dravivia.printer.universal.util.AmountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单打印参数
 */

public class OrderTicketParam extends BaseTicketParam {
    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 入账时间
     */
    private String settleDate;
    /**
     * 付款方式
     */
    private String settleType;
    /**
     * 桌台号
     */
    private String deskNumber;
    /**
     * 就餐人数
     */
    private String number;
    /**
     * 商品列表
     */
    private List<Commodity> commodities;
    /**
     * 应收金额
     */
    private String shouldReceiveAmount;
    /**
     * 优惠金额
     */
    private String preferentialAmount;
    /**
     * 实收金额
     */
    private String actualReceiveAmount;
    /**
     * 收取金额(客户付款给的钱)
     */
    private String recevieAmount;
    /**
     * 找零金额
     */
    private String changeAmount;
    /**
     * 使用积分金额
     */
    private String pointDeductionAmount;
    /**
     * 会员手机号
     */
    private String memberPhone;
    /**
     * 会员获取积分
     */
    private String memberGetPoint;
    /**
     * 会员抵扣积分
     */
    private String memberDeductionPoint;
    /**
     * 会员积分余额
     */
    private String memberPointBalance;
    /**
     * 储值余额
     */
    private String memberStoreValueBalance;
    /**
     * This nested desk-make ticket is null unless the setter is called; toString prints it through
     * its own toString.
     */
    private DeskMakeOrderTicketParam kitchenOrderTicketParam;
    /**
     * 签单人
     */
    private String signBillPerson;
    /**
     * 配送费
     */
    private String sendAmount;
    /**
     * 包装费
     */
    private String packAmount;
    /**
     * 收货人姓名
     */
    private String receiverName;
    /**
     * 收货人电话
     */
    private String receiverPhone;
    /**
     * 收货人地址
     */
    private String receiverAddress;
    /**
     * 是否外卖订单
     */
    private boolean isTakeOutOrder;
    /**
     * 外卖订单备注
     */
    private String orderRemark;
    /**
     * 就餐方式
     */
    private Integer dinnerType;
    /**
     * 送货方式
     */
    private int sendType;
    /**
     * 取货时间
     */
    private String pickUpDate;
    /**
     * 取货人联系方式
     */
    private String reserveMobile;

    /**
     * 单据类型
     */
    private String orderType;
    /**
     * 外卖订单 取餐号
     */
    private String takeMealsNumber;

    /**
     * 其他拓展字段
     */
    private String otherField;

    /**
     * The constructor leaves every field at its default: strings and dinnerType are null, sendType
     * is 0 and isTakeOutOrder is false.
     */
    public OrderTicketParam() {
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSettleDate() {
        return settleDate;
    }

    public void setSettleDate(String settleDate) {
        this.settleDate = settleDate;
    }

    public String getSettleType() {
        return settleType;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

    /**
     * The setter stores the caller's list reference without copying it, so the list may be null
     * and outside changes to it are visible here.
     */
    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getDeskNumber() {
        return deskNumber;
    }

    public void setDeskNumber(String deskNumber) {
        this.deskNumber = deskNumber;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getShouldReceiveAmount() {
        return shouldReceiveAmount;
    }

    public void setShouldReceiveAmount(String shouldReceiveAmount) {
        this.shouldReceiveAmount = shouldReceiveAmount;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(String preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getActualReceiveAmount() {
        return actualReceiveAmount;
    }

    public void setActualReceiveAmount(String actualReceiveAmount) {
        this.actualReceiveAmount = actualReceiveAmount;
    }

    /**
     * The accessor names keep the field spelling recevieAmount; they are the bean property name
     * for any mapping that uses them.
     */
    public String getRecevieAmount() {
        return recevieAmount;
    }

    public void setRecevieAmount(String recevieAmount) {
        this.recevieAmount = recevieAmount;
    }

    /**
     * Formatting happens on each read while the setter stores the raw string. toString prints the
     * raw field, so a logged value can differ from what this getter returns.
     */
    public String getChangeAmount() {
        return AmountUtil.formatAmount(changeAmount);
    }

    public void setChangeAmount(String changeAmount) {
        this.changeAmount = changeAmount;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    public String getMemberGetPoint() {
        return memberGetPoint;
    }

    public void setMemberGetPoint(String memberGetPoint) {
        this.memberGetPoint = memberGetPoint;
    }

    public String getMemberDeductionPoint() {
        return memberDeductionPoint;
    }

    public void setMemberDeductionPoint(String memberDeductionPoint) {
        this.memberDeductionPoint = memberDeductionPoint;
    }

    public String getMemberPointBalance() {
        return memberPointBalance;
    }

    public void setMemberPointBalance(String memberPointBalance) {
        this.memberPointBalance = memberPointBalance;
    }

    public String getMemberStoreValueBalance() {
        return memberStoreValueBalance;
    }

    public void setMemberStoreValueBalance(String memberStoreValueBalance) {
        this.memberStoreValueBalance = memberStoreValueBalance;
    }

    public String getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    public void setPointDeductionAmount(String pointDeductionAmount) {
        this.pointDeductionAmount = pointDeductionAmount;
    }

    public DeskMakeOrderTicketParam getKitchenOrderTicketParam() {
        return kitchenOrderTicketParam;
    }

    public void setKitchenOrderTicketParam(DeskMakeOrderTicketParam kitchenOrderTicketParam) {
        this.kitchenOrderTicketParam = kitchenOrderTicketParam;
    }

    public String getSignBillPerson() {
        return signBillPerson;
    }

    public void setSignBillPerson(String signBillPerson) {
        this.signBillPerson = signBillPerson;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getSendAmount() {
        return sendAmount;
    }

    public void setSendAmount(String sendAmount) {
        this.sendAmount = sendAmount;
    }

    public boolean isTakeOutOrder() {
        return isTakeOutOrder;
    }

    public void setTakeOutOrder(boolean takeOutOrder) {
        isTakeOutOrder = takeOutOrder;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getPackAmount() {
        return packAmount;
    }

    public void setPackAmount(String packAmount) {
        this.packAmount = packAmount;
    }

    /**
     * The dinner type is an Integer and may be null. Assigning it to an int unboxes it and throws
     * a NullPointerException when it is unset.
     */
    public Integer getDinnerType() {
        return dinnerType;
    }

    public void setDinnerType(Integer dinnerType) {
        this.dinnerType = dinnerType;
    }

    /**
     * sendType is a primitive int with a default of 0, so an unset value cannot be told apart from
     * an explicit 0.
     */
    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(String pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public String getReserveMobile() {
        return reserveMobile;
    }

    public void setReserveMobile(String reserveMobile) {
        this.reserveMobile = reserveMobile;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getTakeMealsNumber() {
        return takeMealsNumber;
    }

    public void setTakeMealsNumber(String takeMealsNumber) {
        this.takeMealsNumber = takeMealsNumber;
    }

    public String getOtherField() {
        return otherField;
    }

    public void setOtherField(String otherField) {
        this.otherField = otherField;
    }

    /**
     * Builds a sample order for demo or test printing. Amount, member and delivery fields stay
     * null.
     */
    public static OrderTicketParam make() {
        // A single Commodity instance is added four times, so the list holds four references to
        // one object; changing any entry changes all four rows.
        Commodity commodity = Commodity.make();
        List<Commodity> commodityList = new ArrayList<>();
        commodityList.add(commodity);
        commodityList.add(commodity);
        commodityList.add(commodity);
        commodityList.add(commodity);

        OrderTicketParam param = new OrderTicketParam();
        // setShopName, setCashierName, the ad setters and setPrintCount are not declared in this
        // class, so they are inherited from BaseTicketParam.
        param.setShopName("示例便利店");
        param.setCashierName("兔小二");
        param.setHeaderAdContent("这是一条顶部广告");
        param.setFooterAdContent("这是一条底部广告");
        param.setOrderNo("NO.1234567890");
        param.setSettleDate("2018-03-31 12:34:56");
        param.setSettleType("现金支付");
        // The print count is set to 1 here; OrderTicketParam's own constructor does not set it.
        param.setPrintCount(1);
        param.setCommodities(commodityList);
        return param;
    }

    @Override
    public String toString() {
        // The commodity list and the nested kitchen ticket are printed through their own toString
        // methods. changeAmount appears raw, not formatted.
        return "OrderTicketParam{" +
                "orderNo='" + orderNo + '\'' +
                ", settleDate='" + settleDate + '\'' +
                ", settleType='" + settleType + '\'' +
                ", deskNumber='" + deskNumber + '\'' +
                ", number='" + number + '\'' +
                ", commodities=" + commodities +
                ", shouldReceiveAmount='" + shouldReceiveAmount + '\'' +
                ", preferentialAmount='" + preferentialAmount + '\'' +
                ", actualReceiveAmount='" + actualReceiveAmount + '\'' +
                ", recevieAmount='" + recevieAmount + '\'' +
                ", changeAmount='" + changeAmount + '\'' +
                ", pointDeductionAmount='" + pointDeductionAmount + '\'' +
                ", memberPhone='" + memberPhone + '\'' +
                ", memberGetPoint='" + memberGetPoint + '\'' +
                ", memberDeductionPoint='" + memberDeductionPoint + '\'' +
                ", memberPointBalance='" + memberPointBalance + '\'' +
                ", memberStoreValueBalance='" + memberStoreValueBalance + '\'' +
                ", kitchenOrderTicketParam=" + kitchenOrderTicketParam +
                ", signBillPerson='" + signBillPerson + '\'' +
                ", sendAmount='" + sendAmount + '\'' +
                ", packAmount='" + packAmount + '\'' +
                ", receiverName='" + receiverName + '\'' +
                ", receiverPhone='" + receiverPhone + '\'' +
                ", receiverAddress='" + receiverAddress + '\'' +
                ", isTakeOutOrder=" + isTakeOutOrder +
                ", orderRemark='" + orderRemark + '\'' +
                ", dinnerType=" + dinnerType +
                ", sendType=" + sendType +
                ", pickUpDate='" + pickUpDate + '\'' +
                ", reserveMobile='" + reserveMobile + '\'' +
                ", orderType='" + orderType + '\'' +
                ", takeMealsNumber='" + takeMealsNumber + '\'' +
                ", otherField='" + otherField + '\'' +
                '}';
    }
}
