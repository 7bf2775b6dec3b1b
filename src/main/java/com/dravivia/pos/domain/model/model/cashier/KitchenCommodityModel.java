package com.dravivia.pos.domain.model.model.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KitchenCommodityModel {
    private boolean select;
    private String barcode;
    private double buyPrice;
    private String categoryName;
    private String commodityName;
    private double salePrice;
    private String spec;
    private String stock;
    private String unit;
    // TODO statics: convert/1->KitchenTicketPrintGoodModelx6 convert/2->KitchenCommodityModel others:  ctors: 
}
