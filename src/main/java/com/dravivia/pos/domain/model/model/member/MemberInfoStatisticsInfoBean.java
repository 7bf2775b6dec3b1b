package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberInfoStatisticsInfoBean {
    private double amount;
    private int count;
    private String integral;
    private String recharge;
}
