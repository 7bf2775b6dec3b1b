package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class OutBoundParam {
    private int count;
    private String inventoryRecordDetailModelParams;
    private String orderNumber2;
    private long shopId;
    private String shopName;
    private int status;
    private long supplierId;
    private double totalPrice;
    private int type;
    private long userId;
    private String userName;
    // TODO statics:  others: toString/0 ctors: new(0)
}
