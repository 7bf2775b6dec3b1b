package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxFacePayParam {
    private String body;
    private int faceCode;
    private long openId;
    private long orderId;
    private String outTradeNo;
    private String spbillCreateIp;
    private double totalFee;
}
