package com.dravivia.pos.domain.model.model.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WeightGoodsHotkeyModel {
    private int plu;
    private long commodityId;
    private int hotKey;
    private String name;
    private double price;
}
