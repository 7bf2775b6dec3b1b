/*
 * Holds the refundOrderNo that names the refund order in a takeout refund request.
 */
package com.dravivia.pos.domain.model.param.takeout;

public class TakeOutOrderRefundParam {
    private String refundOrderNo;

    public String getRefundOrderNo() {
        return refundOrderNo;
    }

    public void setRefundOrderNo(String refundOrderNo) {
        this.refundOrderNo = refundOrderNo;
    }
}
