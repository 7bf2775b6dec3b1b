package com.dravivia.pos.domain.model.model.setting;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryWeightGoodsModel {
    private List<Object> data;
    private int code;
    private String message;
    // TODO statics:  others: convert/0->List<ElectricScaleDataParam> ctors: 

    @Getter
    @Setter
    public static class QueryWeightGoodsItemModel {
        private int hotkey;
        private String name;
        private String barcode;
        private long id;
        private String barcode2;
        private double sellPrice;
        private double buyPrice;
        // TODO statics:  others: convert/1x3 toString/0x3 ctors: new(0)
    }
}
