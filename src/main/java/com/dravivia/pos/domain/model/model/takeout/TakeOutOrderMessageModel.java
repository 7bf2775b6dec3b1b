package com.dravivia.pos.domain.model.model.takeout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TakeOutOrderMessageModel {
    private int receiptType;
    private String orderNo;
    private long shopId;
}
