/*
 * Persisted row of load and play progress flags for one shop and resource. Extending LitePal's
 * DataSupport lets each instance save and delete itself, which MediaPlayStatusService relies on to
 * replace rows. @Keep stops code shrinking from removing or renaming the class, and LitePal maps
 * columns from field names by reflection.
 */
package com.dravivia.adscreen.datasource.database.entity;

import android.support.annotation.Keep;

import org.litepal.crud.DataSupport;

/**
 * 资源播放进度记录.
 */
@Keep
public class MediaSourcePlayStatusEntity extends DataSupport {
    /**
     * shopId and resourceId together identify the row in every query MediaPlayStatusService makes.
     */
    private long shopId;
    private long resourceId;
    private long createDate;
    /**
     * The five flags hold 0 or 1 as written by saveStatus, and that method never sets loadSuccess
     * and loadError both to 1.
     */
    private int loadStart;
    private int loadSuccess;
    private int loadError;
    private int playStart;
    private int playFinish;
    private long updateTime;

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

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getLoadStart() {
        return loadStart;
    }

    public void setLoadStart(int loadStart) {
        this.loadStart = loadStart;
    }

    public int getLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(int loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public int getLoadError() {
        return loadError;
    }

    public void setLoadError(int loadError) {
        this.loadError = loadError;
    }

    public int getPlayStart() {
        return playStart;
    }

    public void setPlayStart(int playStart) {
        this.playStart = playStart;
    }

    public int getPlayFinish() {
        return playFinish;
    }

    public void setPlayFinish(int playFinish) {
        this.playFinish = playFinish;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Lists every field; saveStatus and deleteStatus log rows through this.
     */
    @Override
    public String toString() {
        return "MediaSourcePlayStatusEntity{" +
                "shopId=" + shopId +
                ", resourceId=" + resourceId +
                ", createDate=" + createDate +
                ", updateTime=" + updateTime +
                ", loadStart=" + loadStart +
                ", loadSuccess=" + loadSuccess +
                ", loadError=" + loadError +
                ", playStart=" + playStart +
                ", playFinish=" + playFinish +
                '}';
    }
}
