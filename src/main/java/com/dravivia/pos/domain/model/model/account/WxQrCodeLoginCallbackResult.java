package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxQrCodeLoginCallbackResult {
    private String headimgurl;
    private String openId;
}
