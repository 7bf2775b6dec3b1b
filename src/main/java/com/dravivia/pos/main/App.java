/*
 * Application entry point. It stores itself in a static field for getContext callers, then sets up
 * logging, the LitePal database, stored login state, the Retrofit client for the net_for_new API,
 * and the printer SDK. The ":channel" process only records its pid and returns early, so none of
 * that setup runs there. getContext throws NullPointerException if it is called before onCreate
 * assigns instance.
 */
package com.dravivia.pos.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.dravivia.adscreen.service.AdService;
import com.dravivia.base.AppConfiguration;
import com.dravivia.common.network.retrofit.base.RetrofitService;
import com.dravivia.common.tray.ProcessPreferencesManager;
import com.dravivia.pos.data.net_for_new.config.AppHeaderInterceptor;
import com.dravivia.pos.data.net_for_new.config.BaseUrlProvider;
import com.dravivia.pos.data.net_for_new.config.ExceptionMapper;
import com.dravivia.pos.data.net_for_new.config.HttpLogs;
import com.dravivia.pos.data.net_for_new.config.ResponseDataValidator;
import com.dravivia.pos.main.utils.ContextSpUtil;
import com.dravivia.printer.universal.WtPrinterSdk;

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
        // Assigned before the process check, so getInstance works in every process, including the
        // ":channel" one.
        instance = this;

        // 友盟推送进程：记下进程号，主页面退出时一并结束
        if ((getPackageName() + ":channel").equals(currentProcessName())) {
            ProcessPreferencesManager.get(this).save("KEY_UMENG_PUSH_CHANNEL_PROCESS_PID", Process.myPid());
            return;
        }

        // 日志：只在打开日志开关的构建中输出
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Both flags are read each time isLoggable is called rather than captured here, so
                // a runtime change to either one applies to later log calls.
                return AppConfiguration.logEnabled || AppConfiguration.debugEnabled;
            }
        });

        // 数据库
        LitePal.initialize(this);

        // 登录态存储（并迁移旧版本数据）
        ContextSpUtil.getInstance().init(this);

        // 新接口（net_for_new）：根地址、请求头、日志和响应处理
        RetrofitService.init(new BaseUrlProvider(), new ResponseDataValidator(), new ExceptionMapper(),
                new AppHeaderInterceptor(), HttpLogs.createLogInterceptor());

        // 打印机
        WtPrinterSdk.init(this);
        Logger.t(TAG).d("App onCreate");
    }

    /**
     * Looks up this pid among the running processes. A null manager or list, or no match, falls
     * back to the package name, which means the main process.
     */
    private String currentProcessName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    /**
     * 启动副屏广告服务
     */
    public void startAdScreen() {
        Logger.t(TAG).d("startAdScreen");
        startService(new Intent(this, AdService.class));
    }
}
