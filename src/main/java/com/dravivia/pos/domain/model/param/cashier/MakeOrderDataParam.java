package com.dravivia.pos.domain.model.param.cashier;

import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.model.cashier.SettleModel;
import com.dravivia.pos.presentation.view.fragment.settle.basic.OrderType;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MakeOrderDataParam {
    private boolean memberRecharge;
    private String industryMode;
    private List<Object> orderDetails;
    private double reduceAmount;
    private int settleType;
    private double actualReceivedAmount;
    private String bankName;
    private double discountAmount;
    private MemberInfoModel memberInfoModel;
    private double memberRechargeGiveAmount;
    private double molingAmount;
    private double orderOrignalTotalAmount;
    private OrderType orderType;
    private SettleModel settleModel;
    private double shouldReceivedAmount;
    private double zhaolingAmount;
}
