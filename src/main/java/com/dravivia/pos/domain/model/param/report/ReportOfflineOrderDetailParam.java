/*
 * Renders one orderNo as a query string, so orderNo A1 gives "orderNo=A1".
 */
package com.dravivia.pos.domain.model.param.report;

public class ReportOfflineOrderDetailParam {

    private String orderNo;

    public ReportOfflineOrderDetailParam(String orderNo) {
        this.orderNo = orderNo;
    }

    public String toQueryString() {
        return "orderNo=" + orderNo;
    }
}
