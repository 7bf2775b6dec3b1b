package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateMemberRulesParam {
    private int firstPoint;
    private double generateCost;
    private int generatePoint;
    private long hqId;
    private long id;
    private String isExchange;
    private int isGetPoint;
    private String isPointRate;
    private double minCost;
    private int type;
    private double worth;
}
