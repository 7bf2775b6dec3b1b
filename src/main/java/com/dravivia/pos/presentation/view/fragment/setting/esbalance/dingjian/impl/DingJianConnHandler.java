/*
 * Connects to a DingJian scale at ipAddress through the shared driver and carries one task through
 * to the end. execute calls Init, and when onInit reports success on the main thread, onConnected
 * runs and then send. Subclasses override send to set status to SEND_PLU and push their data,
 * while the base send disconnects at once. status decides whether a driver error is reported as a
 * connect failure or a send failure, and every finishing path calls UnInit.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl;

import AclasLSToolSdk.AclasLSTool;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriver;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianDriverCallback;

/**
 * 连接顶尖电子秤；连接成功后调用 send 发送数据（只检查连接时直接断开），结果在主线程回调
 */
public class DingJianConnHandler<H, W> extends BaseEsTask<H, W> {
    private static final String TAG = "DingJianConnHandler";

    /**
     * The one app-wide driver instance, so Init and UnInit here act on the instance every handler
     * uses.
     */
    protected AclasLSTool driver = DingJianDriver.getInstance();
    protected HandleStatus status = HandleStatus.CONNECT;

    @Override
    public void execute() {
        // An empty IP never reaches the driver, and the failure is posted so it arrives on the
        // main thread like every other result.
        if (TextUtils.isEmpty(ipAddress)) {
            MainThreadHelper.post(() -> reportConnectFailure("连接失败，秤IP地址不能为空"));
            return;
        }
        // Reset so an error before any data is sent is reported as a connect failure, even if this
        // handler ran before.
        status = HandleStatus.CONNECT;
        driver.Init(ipAddress, new DingJianDriverCallback() {
            @Override
            public void onInit(final boolean bComplete, String info) {
                Logger.t(TAG).d("onInit ### 初始化状态 ： " + bComplete + "  初始化信息 ： " + info);
                MainThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bComplete) {
                            // onConnected runs before send, so connect callbacks always come
                            // before any send result.
                            onConnected();
                            send();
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
                            reportSendFailure(getSendFailText());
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
                        // Success needs both flags; every other combination is reported as a send
                        // failure.
                        if (bComplete && bFlag) {
                            onSendSuccess();
                        } else {
                            reportSendFailure(getSendFailText());
                        }
                    }
                });
                driver.UnInit();
            }
        });
    }

    /**
     * 连接成功后发送数据，发送前把 status 置为 SEND_PLU
     */
    protected void send() {
        driver.UnInit();
    }

    protected String getSendFailText() {
        return "发送失败";
    }

    @Override
    public void close() {

    }
}
