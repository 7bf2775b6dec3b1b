package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberRechargeStatisticsParam {
    private String key;
    private int page;
    private long shopId;
    private String beginTime;
    private String endTime;
    // TODO statics:  others: toString/0 ctors: 
}
