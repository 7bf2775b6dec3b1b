package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PlatformChargeRecordDetailEntity {
    private double orderAmount;
    private String orderTime;
    private int orderType;
    private double payAmount;
    private long shopId;
    private String shopName;
    private String typeName;
}
