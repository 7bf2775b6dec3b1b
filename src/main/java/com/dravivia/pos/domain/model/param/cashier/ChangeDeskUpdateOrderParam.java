/*
 * Pairs a target area and desk, each by id and name, with oldDeskId. All fields are primitives or
 * strings with plain getters and setters, so unset ids read as 0 and unset names as null.
 */
package com.dravivia.pos.domain.model.param.cashier;

public class ChangeDeskUpdateOrderParam {
    private long areaId;
    private String areaName;
    private long deskId;
    private String deskName;
    private long oldDeskId;

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public long getDeskId() {
        return deskId;
    }

    public void setDeskId(long deskId) {
        this.deskId = deskId;
    }

    public String getDeskName() {
        return deskName;
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public long getOldDeskId() {
        return oldDeskId;
    }

    public void setOldDeskId(long oldDeskId) {
        this.oldDeskId = oldDeskId;
    }
}
