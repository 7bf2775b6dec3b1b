/*
 * Retrofit interface for the ad endpoints. The caller passes each URL through @Url, and each call
 * returns a cold Observable of BaseModel that sends nothing until subscribed.
 */
package com.dravivia.adscreen.http.business.service;

import com.dravivia.adscreen.http.business.bean.MediaPlayStatisticsParam;
import com.dravivia.adscreen.http.business.bean.MediaResource;
import com.dravivia.common.network.bean.BaseModel;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RetrofitApiService {

    /**
     * 查询门店的副屏广告资源
     */
    @GET
    Observable<BaseModel<List<MediaResource>>> findAdSource(@Url String url);

    /**
     * 上报资源播放统计
     */
    @POST
    Observable<BaseModel<Object>> statisticsReport(@Url String url, @Body List<MediaPlayStatisticsParam> param);
}
