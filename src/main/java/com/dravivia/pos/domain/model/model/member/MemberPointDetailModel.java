/*
 * Read-only row of a member's point history: order type and number, points added and points taken
 * off as separate ints, the available value as a String, and the operation time.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberPointDetailModel {
    private String orderType;
    private int addPoint;
    private String orderNo;
    private int reducePoint;
    private String available;
    private String operationTime;

    public String getOrderType() {
        return orderType;
    }

    public int getAddPoint() {
        return addPoint;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getReducePoint() {
        return reducePoint;
    }

    public String getAvailable() {
        return available;
    }

    public String getOperationTime() {
        return operationTime;
    }
}
