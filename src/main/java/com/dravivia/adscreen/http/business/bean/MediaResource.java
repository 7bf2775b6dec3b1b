/*
 * Plain bean for one advertising resource, with a getter and setter for each field and a toString
 * that lists them all. @Keep stops code shrinking from removing or renaming the class or its
 * members, so field names stay as written.
 */
package com.dravivia.adscreen.http.business.bean;

import android.support.annotation.Keep;

/**
 * 广告资源实体.
 */
@Keep
public class MediaResource {
    private long id;
    private String adCode;
    private int type;
    /**
     * adSecond is a float, so fractional values are kept.
     */
    private float adSecond;
    private long resouceId;
    private String resUrl;
    private int resouceType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getAdSecond() {
        return adSecond;
    }

    public void setAdSecond(float adSecond) {
        this.adSecond = adSecond;
    }

    public long getResouceId() {
        return resouceId;
    }

    public void setResouceId(long resouceId) {
        this.resouceId = resouceId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getResouceType() {
        return resouceType;
    }

    public void setResouceType(int resouceType) {
        this.resouceType = resouceType;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "MediaResource{" +
                "id=" + id +
                ", adCode='" + adCode + '\'' +
                ", type=" + type +
                ", adSecond=" + adSecond +
                ", resouceId=" + resouceId +
                ", resUrl='" + resUrl + '\'' +
                ", resouceType=" + resouceType +
                '}';
    }
}
