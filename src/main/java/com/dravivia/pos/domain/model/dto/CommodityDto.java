package com.dravivia.pos.domain.model.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityDto {
    private String barcode;
    private String name;
    private double buyPrice;
    private long id;
    private int inventoryNum;
    private String resUrl;
    private double sellPrice;
    private String spec;
    private String unit;
    // TODO statics: convert/1->List<CashierCommodityModel>x10 others:  ctors: 
}
