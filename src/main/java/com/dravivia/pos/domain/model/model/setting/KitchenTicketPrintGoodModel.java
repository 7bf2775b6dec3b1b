package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class KitchenTicketPrintGoodModel {
    private long commodityId;
    private String barcode;
    private String categoryName;
    private String commodityName;
    private String specification;
    private boolean select;
    private long categoryId;
    private long cfgId;
    private long shopId;
    private long id;
    private String updateTime;
}
