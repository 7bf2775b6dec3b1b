package com.dravivia.pos.domain.model.param.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ReturnGoodsSettleMakeOrderParam {
    private String isOriginalRefund;
    private int refundType;
    private String createTime;
    private long hqId;
    private String macNo;
    private double memberDiscount;
    private long memberId;
    private int orderType;
    private double originalAmount;
    private String originalOrderNo;
    private String paySoft;
    private double refundAmount;
    private List<Object> refundDetails;
    private long shopId;
    private long userId;
    private String userName;
    private String payWay;
    private String salesman;
    private long salesmanId;
    // TODO statics:  others: toString/0x4 ctors: new(0)

    @Getter
    @Setter
    public static class RefundDetailsEntity {
        // TODO statics: convert/1x2 others:  ctors: 
    }
}
