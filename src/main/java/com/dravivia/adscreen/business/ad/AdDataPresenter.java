/*
 * Requests the current shop's ad resources through AdSourceService and maps each MediaResource
 * into an AdItem before handing the list to the AdViewShow view. Success always delivers a list,
 * possibly empty. On error the code is logged and only the message reaches the view.
 */
package com.dravivia.adscreen.business.ad;

import android.content.Context;

import com.dravivia.adscreen.bean.AdItem;
import com.dravivia.adscreen.http.business.bean.IdHolder;
import com.dravivia.adscreen.http.business.bean.MediaResource;
import com.dravivia.adscreen.http.business.request.service.AdSourceService;
import com.dravivia.adscreen.http.core.ShopSession;
import com.dravivia.common.network.IRequestCallback;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 拉取门店的广告资源，转成轮播项交给视图
 */
public class AdDataPresenter {
    private static final String TAG = "AdDataPresenter";
    // 资源类型：2 视频，其余为图片
    private static final int RESOURCE_TYPE_VIDEO = 2;

    private final AdViewPresenter.AdViewShow view;

    public AdDataPresenter(AdViewPresenter.AdViewShow view) {
        this.view = view;
    }

    public void getData() {
        // The request body carries only the shop id taken from ShopSession.
        IdHolder idHolder = new IdHolder();
        idHolder.setValue(ShopSession.getShopId());
        AdSourceService.with(new IRequestCallback<List<MediaResource>>() {
            @Override
            public void onSuccess(List<MediaResource> list) {
                List<AdItem> items = new ArrayList<>();
                // A null response is treated like an empty one, so the view still gets
                // getDataSuccess with an empty list.
                if (list != null) {
                    for (MediaResource resource : list) {
                        // Resource type 2 becomes AdItem type 1 and every other type becomes 0;
                        // adSecond is copied unchanged, so a 0 duration stays 0 here.
                        items.add(new AdItem(resource.getResUrl(),
                                resource.getResouceType() == RESOURCE_TYPE_VIDEO ? 1 : 0, resource.getAdSecond()));
                    }
                }
                view.getDataSuccess(items);
            }

            @Override
            public void onError(int code, String msg) {
                Logger.t(TAG).d("getData onError code = " + code + " msg = " + msg);
                view.getDataFail(msg);
            }
        }).findAdSource(idHolder);
    }

    public void refetchData(Context context) {
        // Repeats exactly the same request as getData.
        getData();
    }
}
