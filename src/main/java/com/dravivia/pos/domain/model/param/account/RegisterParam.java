package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RegisterParam {
    private String captcha;
    private String name;
    private String password;
    private String username;
}
