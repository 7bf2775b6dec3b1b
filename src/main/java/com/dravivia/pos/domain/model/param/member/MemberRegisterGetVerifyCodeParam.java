package com.dravivia.pos.domain.model.param.member;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MemberRegisterGetVerifyCodeParam {
    private String phone;
    private long shopId;
}
