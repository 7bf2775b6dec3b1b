/*
 * Abstract ad API whose subclasses report results to the callback field. setCallback must
 * therefore come before findAdSource or statisticsReport.
 */
package com.dravivia.adscreen.http.business.request.service;

import com.dravivia.adscreen.http.business.bean.IdHolder;
import com.dravivia.adscreen.http.business.bean.MediaPlayStatisticsParam;
import com.dravivia.common.network.IRequestCallback;

import java.util.List;

/**
 * 副屏广告接口：结果交给 callback
 */
public abstract class BaseRequestService {

    protected IRequestCallback callback;

    public void setCallback(IRequestCallback callback) {
        this.callback = callback;
    }

    public abstract void findAdSource(IdHolder param);

    public abstract void statisticsReport(List<MediaPlayStatisticsParam> param);
}
