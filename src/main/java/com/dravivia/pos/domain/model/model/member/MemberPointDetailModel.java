package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberPointDetailModel {
    private int orderType;
    private int addPoint;
    private String orderNo;
    private int reducePoint;
    private String available;
    private String operationTime;
}
