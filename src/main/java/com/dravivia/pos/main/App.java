package com.dravivia.pos.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.dravivia.adscreen.service.AdService;
import com.dravivia.base.AppConfiguration;
import com.dravivia.pos.main.utils.ContextSpUtil;

import org.litepal.LitePal;

/**
 * 收银应用 Application
 */
public class App extends Application {
    private static final String TAG = "App";

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Context getAppContext() {
        return getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 日志：只在打开日志开关的构建中输出
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return AppConfiguration.logEnabled || AppConfiguration.debugEnabled;
            }
        });

        // 数据库
        LitePal.initialize(this);

        // 登录态存储（并迁移旧版本数据）
        ContextSpUtil.getInstance().init(this);
        Logger.t(TAG).d("App onCreate");
    }

    /**
     * 启动副屏广告服务
     */
    public void startAdScreen() {
        Logger.t(TAG).d("startAdScreen");
        startService(new Intent(this, AdService.class));
    }
}
