/*
 * Holds one stored face-feature record as a LitePal model: the inherited DataSupport methods map
 * each private field to a column, and the getters and setters only copy values in and out with no
 * checks. The ids and updateTime read 0, and the strings read null, until they are set.
 */
package com.dravivia.pos.data.disk.db.entity;

import org.litepal.crud.DataSupport;

public class FaceFeatureEntity extends DataSupport {
    private long faceId;
    private long shopId;
    private long memberId;
    private String memberPhone;
    private String feature;
    private long updateTime;

    public long getFaceId() {
        return faceId;
    }

    public void setFaceId(long faceId) {
        this.faceId = faceId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public void setMemberPhone(String memberPhone) {
        this.memberPhone = memberPhone;
    }

    /**
     * Builds a log-friendly text form. A feature longer than 20 characters is cut to its first 20,
     * so a 512-character value prints only 20. A null or shorter value prints whole, with null
     * shown as null.
     */
    public String toString(){
        return  "FaceFeatureEntity{" +
                "faceId=" + faceId +
                ", shopId=" + shopId +
                ", memberId=" + memberId +
                ", memberPhone='" + memberPhone + '\'' +
                ", feature='" + (feature == null || feature.length() <= 20 ? feature : feature.substring(0,20)) + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
