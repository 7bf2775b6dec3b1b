package com.dravivia.pos.domain.model.model.cashier;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ScanQueryCommodityResult {
    private String isSpecs;
    private List<Object> associatedGoodsList;
    private String barcode;
    private List<Object> commShopSpecList;
    private String commodityName;
    private String industryMode;
    private List<Object> list;
}
