/*
 * Handles the cashier's ad-screen switch broadcast. It parses the JSON extra into AdShowStatusBean
 * and saves the show flag and orientation to AdPrefs. It then starts AdService when the screen is
 * shown and stops it otherwise.
 */
package com.dravivia.adscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravivia.adscreen.business.config.DisplayConfig;
import com.dravivia.adscreen.helper.AdPrefs;
import com.dravivia.adscreen.service.AdService;
import com.dravivia.common.android.common.model.AdShowStatusBean;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

/**
 * 收银端设置页的副屏开关（AdShowStatusBean：status 1 关闭、2 开启，direction 方向）：
 * 记下开关和方向，关闭时停止副屏服务，开启时启动
 */
public class AdShowSwitchReceiver extends BroadcastReceiver {
    private static final String TAG = "AdShowSwitchReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra(BroadcastPusher.EXTRA_DATA);
        Logger.t(TAG).d("onReceive data = " + json);
        // A missing extra is ignored. Malformed JSON makes Gson throw, and this method does not
        // catch that.
        AdShowStatusBean bean = json == null ? null : new Gson().fromJson(json, AdShowStatusBean.class);
        if (bean == null) {
            return;
        }
        // Only status 2 counts as shown; 1 and any other value stop the service.
        boolean show = bean.getStatus() == 2;
        AdPrefs.put("AD_SHOW_STATUS", show);
        AdPrefs.put(DisplayConfig.KEY_DIRECTION, bean.getDirection());
        Intent service = new Intent(context, AdService.class);
        if (show) {
            context.startService(service);
        } else {
            context.stopService(service);
        }
    }
}
