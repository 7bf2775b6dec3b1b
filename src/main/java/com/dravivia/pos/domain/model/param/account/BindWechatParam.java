package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BindWechatParam {
    private String headImageUrl;
    private long openId;
    private String phone;
    private String pwd;
}
