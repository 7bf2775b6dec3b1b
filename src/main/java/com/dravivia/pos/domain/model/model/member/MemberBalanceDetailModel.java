package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberBalanceDetailModel {
    private int orderType;
    private String orderNo;
    private double reduceBalance;
    private double addBalance;
    private String available;
    private String operationTime;
}
