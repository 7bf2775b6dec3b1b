package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RequestFacePayParam {
    private String orderNo;
    private double payTotalFee;
    private long orderId;
    private String commodityName;
}
