package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.bean.PluItem;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriverCallback;

import java.util.ArrayList;

/**
 * 上传热键到顶尖电子秤：连接后一次发送全部热键
 */
public class DingJianHotKeyUpHandler extends BaseEsTask<AclasLSTool.St_HotKey, PluItem> {
    private static final String TAG = "DingJianHotKeyUpHandler";

    private AclasLSTool driver = DingJianDriver.getInstance();
    private HandleStatus status = HandleStatus.CONNECT;

    @Override
    public void execute() {
        if (TextUtils.isEmpty(ipAddress)) {
            MainThreadHelper.post(() -> reportConnectFailure("连接失败，秤IP地址不能为空"));
            return;
        }
        status = HandleStatus.CONNECT;
        driver.Init(ipAddress, new DingJianDriverCallback() {
            @Override
            public void onInit(final boolean bComplete, String info) {
                Logger.t(TAG).d("onInit ### 初始化状态 ： " + bComplete + "  初始化信息 ： " + info);
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bComplete) {
                            onConnected();
                            sendHotKeys();
                        } else {
                            reportConnectFailure("连接失败");
                            driver.UnInit();
                        }
                    }
                });
            }

            @Override
            public void onError(String info) {
                Logger.t(TAG).d("onError : " + info);
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (status == HandleStatus.CONNECT) {
                            reportConnectFailure("网络异常, 请检查网络连接");
                        } else {
                            reportSendFailure("发送热键失败");
                        }
                    }
                });
                driver.UnInit();
            }

            @Override
            public void onSendData(final boolean bComplete, final boolean bFlag, String info) {
                Logger.t(TAG).d("onSendData : bComplete : " + bComplete + "  bFlag : " + bFlag + "  info : " + info);
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bComplete && bFlag) {
                            onSendSuccess();
                        } else {
                            reportSendFailure("发送热键失败");
                        }
                    }
                });
                driver.UnInit();
            }
        });
    }

    private void sendHotKeys() {
        if (CollectionUtil.isEmpty(hotKeys)) {
            reportSendFailure("发送热键失败，没有热键数据");
            driver.UnInit();
            return;
        }
        status = HandleStatus.SEND_PLU;
        driver.sendHotKeyArray(new ArrayList<>(hotKeys));
    }

    @Override
    public void close() {

    }
}
