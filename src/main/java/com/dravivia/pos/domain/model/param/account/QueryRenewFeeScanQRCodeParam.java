package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryRenewFeeScanQRCodeParam {
    private long orderId;
    private String orderNo;
}
