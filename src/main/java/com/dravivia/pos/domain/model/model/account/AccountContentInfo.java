package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AccountContentInfo {
    private String name;
    private String headImageUrl;
    private String username;
    private String birthday;
    private String sex;
}
