package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WxFacePayMerchantInfo {
    private long appid;
    private String key;
    private long mch_id;
    private long sub_appid;
    private long sub_mch_id;
}
