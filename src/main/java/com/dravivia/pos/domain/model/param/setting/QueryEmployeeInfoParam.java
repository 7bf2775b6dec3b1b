/*
 * Pairs an employee id with a shop id for one employee lookup. Both are primitive longs, so an
 * unset id reads as 0, not null.
 */
package com.dravivia.pos.domain.model.param.setting;

public class QueryEmployeeInfoParam {
    private long employeeId;
    private long shopId;

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }
}
