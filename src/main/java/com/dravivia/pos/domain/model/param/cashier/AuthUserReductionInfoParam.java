package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthUserReductionInfoParam {
    private String password;
    private String username;
}
