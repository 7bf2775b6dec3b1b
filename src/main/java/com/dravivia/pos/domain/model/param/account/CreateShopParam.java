package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CreateShopParam {
    private String address;
    private String area;
    private String city;
    private String contacts;
    private String contactsTel;
    private String deviceModel;
    private double headquartersModifyPrice;
    private String latitude;
    private String longitude;
    private String name;
    private String province;
    private int shopType;
    private String shortName;
    private String softwareVersion;
    private int transferPriceType;
    private String useHeadquartersCustomer;
    private String useHeadquartersSupplier;
    private double useHeadquartersUnifiedPrice;
    private String username;
}
