package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RequestCheckCodeParam {
    private String deviceModel;
    private String mobile;
    private int type;
    // TODO statics: getRegisterInstance/1 getResetPasswordInstance/1 others:  ctors: new(0)
}
