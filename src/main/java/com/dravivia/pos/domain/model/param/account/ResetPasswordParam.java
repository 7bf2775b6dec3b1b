package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ResetPasswordParam {
    private String captcha;
    private String password;
    private String username;
}
