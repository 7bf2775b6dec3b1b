/*
 * BannerController reports each item in order: load start, then load success or error, then play
 * start and play finish. position is the item's index in the list given to setData.
 */
package com.dravivia.adscreen.component;

import com.dravivia.adscreen.http.business.bean.MediaResource;

/**
 * 广告轮播过程回调
 */
public interface IMediaPlayListener {

    void onLoadStart(MediaResource resource, int position);

    void onLoadSuccess(MediaResource resource, int position);

    void onLoadError(MediaResource resource, int position, String errorMessage);

    void onPlayStart(MediaResource resource, int position);

    void onPlayFinish(MediaResource resource, int position);

    /**
     * 一轮开始（播放第一项之前）
     */
    void onGroupPlayStart();

    /**
     * 一轮的最后一项播放完成；由调用方决定重新 start 还是 playNext
     */
    void onGroupPlayComplete();
}
