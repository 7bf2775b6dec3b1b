package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriverCallback;

/**
 * 上传标签到顶尖电子秤：连接后发送选中的标签尺寸
 */
public class DingJianLabelUpHandler extends BaseEsTask {
    private static final String TAG = "DingJianLabelUpHandler";

    private AclasLSTool driver = DingJianDriver.getInstance();
    private HandleStatus status = HandleStatus.CONNECT;

    @Override
    public void execute() {
        if (TextUtils.isEmpty(ipAddress)) {
            MainThreadHelper.post(() -> reportConnectFailure("连接失败，秤IP地址不能为空"));
            return;
        }
        if (type == null) {
            MainThreadHelper.post(() -> reportSendFailure("请选择标签类型"));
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
                            status = HandleStatus.SEND_PLU;
                            driver.sendLabel(type.width, type.height);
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
                            reportSendFailure("发送标签失败");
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
                            reportSendFailure("发送标签失败");
                        }
                    }
                });
                driver.UnInit();
            }
        });
    }

    @Override
    public void close() {

    }
}
