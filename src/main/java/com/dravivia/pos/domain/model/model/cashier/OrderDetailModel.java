package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.domain.model.dto.OrderDetailDto.OrderCommodity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrderDetailModel {
    private OrderDetail orderDetail;
    // TODO statics:  others: OrderDetail.OrderBase OrderDetail.OrderCommodity ctors: 

    @Getter
    @Setter
    public static class OrderDetail {
        private OrderBase orderBase;
        private List<OrderCommodity> orderDetails;

        @Getter
        @Setter
        public static class OrderBase {
            private long bargainerId;
            private String bargainerName;
            private String createTime;
            private String customerPhone;
            private double discount;
            private String isPay;
            private double memberDiscount;
            private String orderNo;
            private int orderType;
            private double paidAmount;
            private String payWay;
            private double priceReduce;
            private double totalPrice;
            private double wipeZero;
        }

        @Getter
        @Setter
        public static class OrderCommodity {
            private String batch;
            private long addMaterialId;
            private String barcode;
            private double commission;
            private long commodityId;
            private int commodityType;
            private int count;
            private double discountPrice;
            private String fold;
            private String name;
            private String note;
            private String picPath;
            private double price;
            private String reason;
            private String salesman;
            private long salesmanId;
            private String specification;
            private String style;
            private long sunId;
            private String tastes;
            private long timesCardId;
            private double totalPrice;
            private int type;
            private String unit;
            private int updateType;
        }
    }
}
