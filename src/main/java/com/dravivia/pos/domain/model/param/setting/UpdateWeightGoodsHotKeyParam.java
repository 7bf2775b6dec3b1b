package com.dravivia.pos.domain.model.param.setting;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UpdateWeightGoodsHotKeyParam {
    private long commodityId;
    private int hotKey;
    private long shopId;
}
