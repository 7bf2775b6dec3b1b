package com.dravivia.pos.domain.model.param.cashier;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryUserPermissionParam {
    private String shopId;
    private String type;
    private String userId;
}
