package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryPhonePayWtPayCodeParm {
    private long hqId;
    private long orderId;
    private int orderType;
    private long shopId;
    private String sn;
    private String otherPayChannel;
}
