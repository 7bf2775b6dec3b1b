/*
 * LitePal-persisted row counting plays of one resource for one shop; DataSupport supplies save and
 * query, and each field maps to a column. MediaPlayReporter reads the unreported rows, sends
 * shopId, resourceId, normalNum, abnormalNum and createDate, and then asks StatisticsDao to delete
 * them once the upload succeeds.
 */
package com.dravivia.adscreen.datasource.database.entity;

import android.support.annotation.Keep;

import org.litepal.crud.DataSupport;

/**
 * 资源播放完成统计记录：status 0 为未上报
 */
@Keep
public class MediaSourcePlayStatisticsEntity extends DataSupport {
    private long shopId;
    private long resourceId;
    /**
     * Stored as a string and sent unchanged in the report.
     */
    private String createDate;
    /**
     * normalNum counts finished plays and abnormalNum counts load failures, following the
     * reporter's split.
     */
    private int normalNum;
    private int abnormalNum;
    private int status;

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public int getAbnormalNum() {
        return abnormalNum;
    }

    public void setAbnormalNum(int abnormalNum) {
        this.abnormalNum = abnormalNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MediaSourcePlayStatisticsEntity{" +
                "shopId=" + shopId +
                ", resourceId=" + resourceId +
                ", createDate='" + createDate + '\'' +
                ", normalNum=" + normalNum +
                ", abnormalNum=" + abnormalNum +
                ", status=" + status +
                '}';
    }
}
