/*
 * Immutable request body for play-statistics reporting. @Keep stops shrinking tools from renaming
 * the fields, so reflective serialization keeps the field names as keys.
 */
package com.dravivia.adscreen.http.business.bean;

import android.support.annotation.Keep;

/**
 * 上报的资源播放统计：正常播完次数和异常次数
 */
@Keep
public class MediaPlayStatisticsParam {
    private long shopId;
    private long resourceId;
    /**
     * Counts for one resource of one shop on createDate: normal plays and abnormal ones.
     */
    private int normalNum;
    private int abnormalNum;
    /**
     * A plain string; no format is enforced here.
     */
    private String createDate;

    public MediaPlayStatisticsParam(long shopId, long resourceId, int normalNum, int abnormalNum, String createDate) {
        this.shopId = shopId;
        this.resourceId = resourceId;
        this.normalNum = normalNum;
        this.abnormalNum = abnormalNum;
        this.createDate = createDate;
    }

    @Override
    public String toString() {
        return "MediaPlayStatisticsParam{" +
                "shopId=" + shopId +
                ", resourceId=" + resourceId +
                ", normalNum=" + normalNum +
                ", abnormalNum=" + abnormalNum +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
