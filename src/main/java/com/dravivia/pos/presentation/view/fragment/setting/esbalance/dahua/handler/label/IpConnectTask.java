/*
 * Checks only that the scale can be reached: it scans, connects and, on success, disconnects at
 * once and reports success. A failed connect is reported with the handler's message, which is null
 * when the TCP connect itself fails.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.ScaleUploadHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.callback.ScaleCallback;

import java.util.List;

/**
 * 连接电子秤 任务
 */

public class IpConnectTask extends BaseEsTask {

    private ScaleUploadHandler scaleHandler;

    @Override
    public void invokeHandler() {
        scaleHandler = new ScaleUploadHandler();
        scaleHandler.setCallback(callback);
        // The saved address, when set, takes priority over the scan result in connect().
        scaleHandler.setIpAddress(DaHuaConfig2.getSavedIpAddress());
        Logger.t("EsConfiguration").d("invokeHandler ### ipAddress = " + ipAddress);
        List<ElectricScaleBean2> list = scaleHandler.scan(ipAddress);
        scaleHandler.connect(list);
    }

    @Override
    public void close() {
        if (scaleHandler != null) {
            scaleHandler.disconnect();
        }
    }

    private ScaleCallback callback = new ScaleCallback() {

        @Override
        public void onConnSuccess() {
            super.onConnSuccess();
            Logger.t("EsConfiguration").d("INotify ### onConnSuccess...");
            // The disconnect comes before the notification, so the connection is already closed
            // when listeners hear of success.
            scaleHandler.disconnect();
            IpConnectTask.this.notifyConnectSuccess();
        }

        @Override
        public void onConnFail(String msg) {
            super.onConnFail(msg);
            Logger.t("EsConfiguration").d("INotify ### onConnFail...");
            // No disconnect here; the handler's disconnect only acts on a connector that is
            // connected.
            IpConnectTask.this.notifyConnectFail(msg);
        }
    };
}
