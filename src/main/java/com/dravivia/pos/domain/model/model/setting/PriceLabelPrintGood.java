package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PriceLabelPrintGood {
    private int printCount;
    private boolean select;
    private String commodityArchivesModel;
    // TODO statics: convert/2->CommodityParamx4 others:  ctors: new(1)
}
