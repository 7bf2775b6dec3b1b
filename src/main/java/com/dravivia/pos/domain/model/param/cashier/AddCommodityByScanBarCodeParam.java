package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AddCommodityByScanBarCodeParam {
    private String barcode;
    private double buyPrice;
    private int inventoryNum;
    private String name;
    private long parentId;
    private double sellPrice;
    private long shopId;
    private int type;
    private long userId;
    private String userName;
    private int discountType;
    private String from;
    private long id;
    private double onlinePrice;
    private String resUrl;
    private String spec;
    private int status;
    private String unit;
}
