package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginAccountParam {
    private String password;
    private String username;
}
