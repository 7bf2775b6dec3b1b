/*
 * Device binding request. The constructor fixes shop id, token and type; mac type and system type
 * are set afterwards and default to 0 if never set.
 */
package com.dravivia.pos.domain.model.param.account;

public class DeviceBindParam {
    private int macType;
    private int systemType;
    private String shopId;
    private String token;
    private int type;

    public void setMacType(int macType) {
        this.macType = macType;
    }

    public void setSystemType(int systemType) {
        this.systemType = systemType;
    }

    public DeviceBindParam(String shopId, String token, int type) {
        this.shopId = shopId;
        this.token = token;
        this.type = type;
    }
}
