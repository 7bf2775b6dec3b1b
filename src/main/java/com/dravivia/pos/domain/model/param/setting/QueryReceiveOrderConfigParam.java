/*
 * Holds the single macNo string that keys a receive-order configuration query; it is null until
 * set.
 */
package com.dravivia.pos.domain.model.param.setting;

public class QueryReceiveOrderConfigParam {
    private String macNo;

    public String getMacNo() {
        return macNo;
    }

    public void setMacNo(String macNo) {
        this.macNo = macNo;
    }
}
