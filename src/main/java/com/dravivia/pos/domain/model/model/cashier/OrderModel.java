package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OrderModel {
    private long orderId;
    private int orderType;
    private String cashier;
    private String createTime;
    private String customerPhone;
    private String orderNo;
    private double paidAmount;
    private String signatureClerk;
}
