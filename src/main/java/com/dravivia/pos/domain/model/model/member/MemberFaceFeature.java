/*
 * Read-only face feature record linking a member id, phone and shop id to a feature string and a
 * long date.
 */
package com.dravivia.pos.domain.model.model.member;

public class MemberFaceFeature {
    private long memberId;
    private long date;
    private String feature;
    private String phone;
    private long shopId;

    public long getMemberId() {
        return memberId;
    }

    public long getDate() {
        return date;
    }

    public String getFeature() {
        return feature;
    }

    public String getPhone() {
        return phone;
    }

    public long getShopId() {
        return shopId;
    }
}
