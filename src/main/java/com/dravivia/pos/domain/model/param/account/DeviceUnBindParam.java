/*
 * Unbinding request whose shop id, mac number and type are set only by the constructor.
 */
package com.dravivia.pos.domain.model.param.account;

public class DeviceUnBindParam {

    private String shopId;
    private String macNo;
    private int type;

    public DeviceUnBindParam(String shopId, String macNo, int type) {
        this.shopId = shopId;
        this.macNo = macNo;
        this.type = type;
    }
}
