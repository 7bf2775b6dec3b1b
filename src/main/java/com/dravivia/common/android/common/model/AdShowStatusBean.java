/*
 * Switch state parsed with Gson in AdShowSwitchReceiver, which treats status 2 as shown and stores
 * direction in AdPrefs.
 */
package com.dravivia.common.android.common.model;

/**
 * 客显广告屏开关状态：status 1 关闭、2 开启；direction 为屏幕方向
 */
public class AdShowStatusBean {

    private int status;
    private int direction;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
