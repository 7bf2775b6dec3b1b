package com.dravivia.pos.domain.model.param.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryRecordDetailModelParam {
    private String barcode;
    private double buyPrice;
    private String commodityName;
    private long id;
    private int qty;
    private double sellPrice;
    private String specification;
    private double totalPrice;
    private String unit;
}
