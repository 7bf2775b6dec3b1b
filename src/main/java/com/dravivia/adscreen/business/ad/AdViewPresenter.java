/*
 * Groups the view callbacks AdDataPresenter uses to deliver the ad list or an error message.
 */
package com.dravivia.adscreen.business.ad;

import com.dravivia.adscreen.bean.AdItem;

import java.util.List;

/**
 * 广告数据与播放视图之间的契约
 */
public interface AdViewPresenter {

    interface AdViewShow {
        void getDataSuccess(List<AdItem> adItems);

        void getDataFail(String msg);
    }
}
