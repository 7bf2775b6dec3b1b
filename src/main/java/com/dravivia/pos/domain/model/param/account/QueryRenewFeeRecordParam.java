package com.dravivia.pos.domain.model.param.account;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class QueryRenewFeeRecordParam {
    private int orderType;
    private int page;
    private int payType;
    private String shopName;
    private int size;
    private int status;
    private String typeName;
}
