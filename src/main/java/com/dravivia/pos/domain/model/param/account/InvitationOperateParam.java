package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InvitationOperateParam {
    // TODO statics: newAcceptParam/5 newRefuseParam/4 others:  ctors: 
}
