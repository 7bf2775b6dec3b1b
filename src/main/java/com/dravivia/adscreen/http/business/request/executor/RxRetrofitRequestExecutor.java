/*
 * Issues the two advertising API calls through RequestWorker.excute on a RetrofitApiService
 * obtained from RetrofitService. Outcomes go to the callback inherited from BaseRequestService.
 */
package com.dravivia.adscreen.http.business.request.executor;

import com.dravivia.adscreen.http.business.bean.IdHolder;
import com.dravivia.adscreen.http.business.bean.MediaPlayStatisticsParam;
import com.dravivia.adscreen.http.business.converter.ResponseConverter;
import com.dravivia.adscreen.http.business.request.service.BaseRequestService;
import com.dravivia.adscreen.http.business.service.RetrofitApiService;
import com.dravivia.common.network.retrofit.base.RetrofitService;
import com.dravivia.common.network.retrofit.excutor.RequestWorker;

import java.util.List;

public class RxRetrofitRequestExecutor extends BaseRequestService {
    private static final String TAG = "RxRetrofitRequestExcutor";

    @Override
    public void findAdSource(IdHolder param) {
        // The position id is concatenated into the path, so a null value gives a path ending in
        // "null"; the raw ResponseConverter hands back the response data.
        RequestWorker.excute(createApi().findAdSource("/api/es-server/advert/findPos/" + param.getValue()),
                new ResponseConverter(), callback
        );
    }

    @Override
    public void statisticsReport(List<MediaPlayStatisticsParam> param) {
        // The list is passed as the request argument, and no converter is supplied.
        RequestWorker.excute(createApi().statisticsReport("/api/es-server/advert/count/add", param),
                null, callback);
    }

    private static RetrofitApiService createApi() {
        return RetrofitService.getService(RetrofitApiService.class);
    }
}
