package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriverCallback;

/**
 * 连接顶尖电子秤（只检查能否连接，连接后即断开）
 */
public class DingJianConnHandler extends BaseEsTask {
    private static final String TAG = "DingJianConnHandler";

    private AclasLSTool driver = DingJianDriver.getInstance();

    @Override
    public void execute() {
        if (TextUtils.isEmpty(ipAddress)) {
            MainThreadHelper.post(() -> reportConnectFailure("连接失败，秤IP地址不能为空"));
            return;
        }
        driver.Init(ipAddress, new DingJianDriverCallback() {
            @Override
            public void onInit(final boolean bComplete, String info) {
                Logger.t(TAG).d("onInit ### 初始化状态 ： " + bComplete + "  初始化信息 ： " + info);
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bComplete) {
                            onConnected();
                        } else {
                            reportConnectFailure("连接失败");
                        }
                    }
                });
                driver.UnInit();
            }

            @Override
            public void onError(String info) {
                Logger.t(TAG).d("onError : " + info);
                MainThreadHelper.post(() -> reportConnectFailure("网络异常, 请检查网络连接"));
                driver.UnInit();
            }

            @Override
            public void onSendData(boolean bComplete, boolean bFlag, String info) {
            }
        });
    }

    @Override
    public void close() {

    }
}
