package com.dravivia.pos.domain.model.model.takeout;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TakeOutOrderModel {
    private String orderNo;
    private int status;
    private int readStatus;
    private double amount;
    private String createTime;
    private long id;
    private String memberPhone;
}
