package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class InventoryListParam {
    private int page;
    private long shopId;
    private int size;
    private int status;
    private String time;
    private int type;
    private String endTime;
    private String startTime;
}
