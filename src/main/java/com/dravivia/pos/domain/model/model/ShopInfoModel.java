package com.dravivia.pos.domain.model.model;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopInfoModel {
    private String logo_url;
    private String name;
    private String short_name;
    private boolean _commodity_permission;
}
