package com.dravivia.pos.domain.model.param.commodity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ChangeDeatilParam {
    private int page;
    private long shopId;
    private int size;
    private String time;
    private String endTime;
    private String startTime;
}
