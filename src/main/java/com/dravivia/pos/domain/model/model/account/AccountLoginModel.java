package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AccountLoginModel {
    private String accessToken;
    private String headImageUrl;
    private String name;
    private long userId;
    private String userName;
}
