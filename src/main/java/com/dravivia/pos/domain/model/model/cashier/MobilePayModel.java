package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class MobilePayModel {
    private int mobilePayType;
    private String merchantAliPayCodeImageUrl;
    private String merchantWechatPayCodeImageUrl;
    private String wtPayCodeImageUrl;
}
