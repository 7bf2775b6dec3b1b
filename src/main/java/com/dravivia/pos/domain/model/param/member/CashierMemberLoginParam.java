package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CashierMemberLoginParam {
    private String nfcCardNo;
    private int phoneNumber;
    private long shopId;
}
