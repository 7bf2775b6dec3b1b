/*
 * Gathers the string fields of a face payment request through setters only: body, faceCode,
 * openId, order id, outTradeNo, spbillCreateIp and totalFee. Even totalFee is a String, so the
 * amount stays in whatever textual form the caller chose, with no rounding here.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class WxFacePayParam {
    private String body;
    private String faceCode;
    private String openId;
    private String orderId;
    private String outTradeNo;
    private String spbillCreateIp;
    private String totalFee;

    public void setBody(String body) {
        this.body = body;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setSpbillCreateIp(String spbillCreateIp) {
        this.spbillCreateIp = spbillCreateIp;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
