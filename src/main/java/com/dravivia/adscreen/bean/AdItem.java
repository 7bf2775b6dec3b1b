/*
 * Immutable value for one slideshow entry, built by AdDataPresenter from a MediaResource; @Keep
 * stops code shrinking from removing or renaming the class and its members.
 */
package com.dravivia.adscreen.bean;

import android.support.annotation.Keep;

/**
 * 轮播的一条广告：type 0 图片，其余为视频；duration 为播放秒数
 */
@Keep
public class AdItem {
    private String url;
    private int type;
    private float duration;

    public AdItem(String url, int type, float duration) {
        this.url = url;
        this.type = type;
        this.duration = duration;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public float getDuration() {
        return duration;
    }
}
