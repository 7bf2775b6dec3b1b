/*
 * Wraps one offlineOrderId string, set in the constructor and read back unchanged through its
 * getter.
 */
package com.dravivia.pos.domain.model.param.report;

public class ReportMobilePayOrderDetailParam {
    private String offlineOrderId;

    public ReportMobilePayOrderDetailParam(String offlineOrderId) {
        this.offlineOrderId = offlineOrderId;
    }

    public String getOfflineOrderId() {
        return offlineOrderId;
    }
}
