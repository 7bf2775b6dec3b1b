package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ModifyAccountInfoParam {
    private String headImageUrl;
    private String name;
    private String username;
    private String birthday;
    private String sex;
}
