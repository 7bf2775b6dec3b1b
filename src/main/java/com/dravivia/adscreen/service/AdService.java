/*
 * Starts the secondary-screen ad display when the service is created, provided three checks pass
 * in order: the stored AD_SHOW_STATUS flag, a second screen being present, and the overlay
 * permission being granted. On success it gets the AdScreenController singleton and starts it. One
 * minute later it starts the update service if no service named
 * com.advertisement.service.UpdataService is running. onDestroy releases the controller.
 */
package com.dravivia.adscreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.dravivia.adscreen.helper.AdPrefs;
import com.dravivia.adscreen.helper.AdServiceHelper;
import com.dravivia.adscreen.ui.view.AdScreenController;
import com.dravivia.common.android.common.utils.AdScreenUtil;
import com.dravivia.common.android.common.utils.AndriodMPromissUtil;
import com.dravivia.common.log.util.MLog;

/**
 * 副屏广告服务
 * 职责：
 * 1.  作为业务流程入口
 * 2.  检查显示条件后启动副屏广告显示
 */
@Keep
public class AdService extends Service {
    private static final String TAG = "AdService";

    private AdScreenController adView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to this instance on each onCreate.
     */
    public static AdService mSeivice;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.d(TAG, "ad service oncreate...");
        mSeivice = this;
        initAdView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // adView is still null when a check in initAdView failed earlier, so every start command
        // runs the whole check sequence again.
        if (adView == null) {
            initAdView();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.release();
        }
    }

    private void initAdView() {
        MLog.d(TAG, "initAdView...");

        // An unset preference counts as enabled. The cast assumes the stored value is a Boolean.
        Boolean adShowStatus = (Boolean) AdPrefs.get("AD_SHOW_STATUS", true);
        if (!adShowStatus) {
            MLog.d(TAG, "AdService 收银系统中已关闭客显屏显示功能");
            return;
        }

        if (!AdScreenUtil.checkDeviceHasTwoSecreen(this)) {
            MLog.d(TAG, "AdService 该设备没有副屏");
            return;
        }
        if (!AndriodMPromissUtil.ckeckPresentationPromission(this)) {
            MLog.d(TAG, "AdService 没有显示悬浮窗权限");
            return;
        }
        adView = AdScreenController.getInstance(AdService.this);
        adView.start();
        // 延时1分钟，若更新服务未运行则启动
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main looper after 1*60*1000 = 60000 ms. The update service is looked
                // up by class name, so one that is already running is not started twice.
                if(!AdServiceHelper.isServiceRunning(AdService.this,"com.advertisement.service.UpdataService")) {
                    AdServiceHelper.startUpdateService(AdService.this);
                }
            }
        },1*60*1000);
    }
}
