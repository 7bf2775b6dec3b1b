package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryRenewFeeTypeListParam {
    private int orderType;
    private int page;
    private int size;
    private int status;
    private String typeName;
}
