package com.dravivia.pos.domain.model.model.commodity.archives;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CommodityArchivesModel {
    private String resUrl;
    private String barcode;
    private long id;
    private String name;
    private double sellPrice;
    private String spec;
    private String unit;
    // TODO statics:  others: toString/0 ctors: 

    @Getter
    @Setter
    public static class WrapperCommodityArchivesList {
    }
}
