package com.dravivia.pos.domain.model.param.takeout;

public class RefuseTakeOutOrderParam {
    private String optState;
    private String orderNo;

    public String getOptState() {
        return optState;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
