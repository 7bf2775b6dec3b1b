package com.dravivia.pos.domain.model.param.setting;

public class QueryEmployeeInfoParam {
    private String employeeId;
    private long shopId;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
