/*
 * Read-only employee record with phone number, portrait URL, user id, invite time, maximum
 * discount price, name and boss flag. There are no setters, and the getter names keep the field
 * spellings, underscores included.
 */
package com.dravivia.pos.domain.model.model;

public class EmployeeModel {
    private String phoneNumber;
    private String protraitImageUrl;
    private long user_id;
    private long inviteTime;
    private double max_discount_price;
    private String name;
    private boolean boss;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProtraitImageUrl() {
        return protraitImageUrl;
    }

    public long getUser_id() {
        return user_id;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public double getMax_discount_price() {
        return max_discount_price;
    }

    public String getName() {
        return name;
    }

    public boolean isBoss() {
        return boss;
    }
}
