package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CheckGoodsAfterMemberLoginParam {
    private long hqId;
    private String member;
    private int memberLevel;
    private long shopId;
    // TODO statics:  others: makeParam/2 ctors: new(0)
}
