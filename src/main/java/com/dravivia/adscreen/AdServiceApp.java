/*
 * Process-wide access point for the ad module: a singleton that hands out the host Application
 * from App and one lazily created HttpProxyCacheServer for cached video playback.
 */
package com.dravivia.adscreen;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dravivia.pos.main.App;

/**
 * 副屏广告模块的应用入口：提供宿主 Application 和视频缓存代理
 */
public class AdServiceApp {

    private static final AdServiceApp INSTANCE = new AdServiceApp();

    private static HttpProxyCacheServer proxyCacheServer;

    public static AdServiceApp getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return App.getInstance();
    }

    /**
     * 视频边播边缓存，整个进程共用一个代理
     */
    public static synchronized HttpProxyCacheServer getProxyCacheServer(Context context) {
        // synchronized plus the null check means only one proxy exists per process; passing the
        // application context keeps the proxy from holding an Activity.
        if (proxyCacheServer == null) {
            proxyCacheServer = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxyCacheServer;
    }
}
