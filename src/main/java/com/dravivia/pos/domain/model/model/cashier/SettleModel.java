package com.dravivia.pos.domain.model.model.cashier;

import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SettleModel {
    private String payWay;
    private String cashierSettleDataModel;
    private OrderType orderType;
    private String takeOutOrder;
    private List orderDetails;
    private WaiterModel waiterModel;
    private int cardNumber;
    private DeskModel deskModel;
    private String orderRefundMemberPhone;
    private String orignalOrderNo;
    private double sendAmount;
    private int mobilePayCode;
    private double originalAmount;
    private String paySoft;
    private String extraData;
    private String industryMode;
    private long memberId;
    private String originalRefund;
}
