package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class GetMemberInfoParam {
    private String memberPhone;
    private long shopId;
    private long memberId;
    private boolean nfcCardNo;
}
