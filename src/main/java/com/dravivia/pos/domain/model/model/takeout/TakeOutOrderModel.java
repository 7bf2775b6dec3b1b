/*
 * Take-out order summary: number, amount, creation time, id and member phone are read-only, while
 * status and read status can be changed through setters.
 */
package com.dravivia.pos.domain.model.model.takeout;

public class TakeOutOrderModel {
    private String orderNo;
    private int status;
    private int readStatus;
    /**
     * The amount is a double, so sums and comparisons on it are subject to floating-point
     * rounding.
     */
    private double amount;
    private String createTime;
    private long id;
    private String memberPhone;

    public String getOrderNo() {
        return orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getMemberPhone() {
        return memberPhone;
    }
}
