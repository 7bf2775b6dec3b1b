package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MobilePayConfigurationModel {
    private String alipayQRCodeUrl;
    private int shopCardFlag;
    private int shopCodeFlag;
    private String wechatQRCodeUrl;
    private boolean mobilePaymentFlag;
    private boolean otherPayChannel;
}
