package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberRuleModel {
    private int firstPoint;
    private double generateCost;
    private long id;
    private String isExchange;
    private int isGetPoint;
    private String isPointRate;
    private double worth;
}
