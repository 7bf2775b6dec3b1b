package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeDeskUpdateOrderParam {
    private long areaId;
    private String areaName;
    private long deskId;
    private String deskName;
    private long oldDeskId;
}
