package com.dravivia.pos.domain.model.model.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ShopInfoBean {
    private String softwareVersion;
    private String outDate;
    private int accountStatus;
    private String name;
    private int accountType;
    private long id;
    private String logo;
    private String shortName;
    // TODO statics: formatAccountType/1->Integerx2 others:  ctors: 
}
