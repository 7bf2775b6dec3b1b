package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopInfoModel {
    private long shop_id;
    private long hq_id;
    private String isBoss;
    private String logo_url;
    private String roleName;
    private String shop_name;
    private String short_name;
    private boolean chain;
    private int account_status;
    private int account_type;
    private String software_version;
    private long storeId;
    // TODO statics: getFromCache/0x2 saveToCache/1x2 others:  ctors: 
}
