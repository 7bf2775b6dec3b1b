/*
 * Collects the fields of a scan-code payment request: amount, auth code, order id and number,
 * store, terminal, operator and head-office ids, a scene and two flags. Every field is write-only
 * through setters, so nothing in this class reads them back.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class PhoneScanCodePaymentParam {
    /**
     * amt is a String, so the caller decides its formatting; hqId and storeId are strings too,
     * unlike the long ids in the other params.
     */
    private String amt;
    private String authCode;
    private String hqId;
    private String operatorId;
    private String ordId;
    private String ordNo;
    private boolean otherPayChannel;
    private boolean reform;
    private String scene;
    private String storeId;
    private String trmNo;

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setHqId(String hqId) {
        this.hqId = hqId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOrdId(String ordId) {
        this.ordId = ordId;
    }

    public void setOrdNo(String ordNo) {
        this.ordNo = ordNo;
    }

    public void setOtherPayChannel(boolean otherPayChannel) {
        this.otherPayChannel = otherPayChannel;
    }

    public void setReform(boolean reform) {
        this.reform = reform;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setTrmNo(String trmNo) {
        this.trmNo = trmNo;
    }
}
