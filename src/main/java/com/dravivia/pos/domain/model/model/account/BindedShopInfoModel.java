package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BindedShopInfoModel {
    private String name;
    private long shop_id;
}
