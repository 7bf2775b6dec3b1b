package com.dravivia.pos.domain.model.param.report;

public class ReportOfflineOrderDetailParam {

    private String orderNo;

    public String toQueryString() {
        return "orderNo=" + orderNo;
    }
}
