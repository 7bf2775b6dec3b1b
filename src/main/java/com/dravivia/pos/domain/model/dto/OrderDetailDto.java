package com.dravivia.pos.domain.model.dto;

import com.dravivia.pos.domain.model.model.cashier.DeskOrderModel;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrderDetailDto {
    private String payWay;
    private int orderType;
    private double paidAmount;
    private double totalPrice;
    private String customerPhone;
    private String orderOfflineField;
    private int dinnerType;
    private String orderNo;
    private String createTime;
    private List<OrderCommodity> orderDetails;
    private String areaName;
    private String deskName;
    private Double packAmount;
    private String remark;
    private long memberId;
    private double changes;
    private double collection;
    private double discount;
    private int number;
    private int point;
    private String pointDeduction;
    private String salesman;
    private int addPoint;
    private long id;
    private String otherField;
    private boolean refund;
    private int dinnerNumber;
    private double givenBalance;
    private String originalOrderNo;
    private double pointDeductionAmount;
    private double priceReduce;
    private double refundAmount;
    private int refundType;
    private long salesmanId;
    private String signBillPerson;
    private int status;
    private long tableId;
    private double wipeZero;
    private String bargainerName;
    private String isPay;
    private String paySoft;
    private List<DeskOrderModel> preOrders;
    private int tableNumber;
    private long bargainerId;
    public String memberPointBalance; // FIELD
    public String memberStoreValueBalance; // FIELD
    // TODO statics: convert/1->List<CashierCommodityModel>x6 getTotalAmount/2x6 others:  ctors: new(0)

    @Getter
    @Setter
    public static class OrderCommodity {
        private int count;
        private double price;
        private String name;
        private int refundCount;
        private int commodityType;
        private double sumPrice;
        private long commodityId;
        private String note;
        private String sunId;
        private String tastes;
        private int mergeCount;
        private double refundPrice;
        private int type;
        private long timesCardId;
        private List<OrderCommodity> charging;
        private String barcode;
        private int discountType;
        private String reason;
        private double totalPrice;
        private String batch;
        private double commission;
        private double discountPrice;
        private String fold;
        private String salesman;
        private long salesmanId;
        private String specification;
        private String style;
        private int updateType;
        private long addMaterialId;
        private String mergeMatchFeature;
        private double averagePrice;
        private String picPath;
        private String unit;
    }
}
