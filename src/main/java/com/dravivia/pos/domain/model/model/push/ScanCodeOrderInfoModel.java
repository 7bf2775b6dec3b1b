package com.dravivia.pos.domain.model.model.push;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ScanCodeOrderInfoModel {
    private long orderId;
    private String ids;
    private int orderType;
    private int status;
    private long tableId;
}
