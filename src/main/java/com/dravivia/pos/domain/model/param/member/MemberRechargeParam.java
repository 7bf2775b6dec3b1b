package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberRechargeParam {
    private long memberId;
    private double momey;
    private String payWay;
    private long shopId;
    private String userId;
}
