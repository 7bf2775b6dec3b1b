package com.dravivia.pos.domain.model.model.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberRechargeResult {
    private double giveAmount;
    private long memberId;
    private double rechargeAmount;
    private long shopId;
}
