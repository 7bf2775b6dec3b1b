/*
 * Read-only row of a member's balance history: order type and number, amount taken off, amount
 * added, the available value, and the operation time.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberBalanceDetailModel {
    private String orderType;
    private String orderNo;
    /**
     * Each row holds both a reduce and an add amount as separate doubles, rather than one signed
     * change.
     */
    private double reduceBalance;
    private double addBalance;
    /**
     * available is a String, so it is not summed or checked against the two amounts here.
     */
    private String available;
    private String operationTime;

    public String getOrderType() {
        return orderType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getReduceBalance() {
        return reduceBalance;
    }

    public double getAddBalance() {
        return addBalance;
    }

    public String getAvailable() {
        return available;
    }

    public String getOperationTime() {
        return operationTime;
    }
}
