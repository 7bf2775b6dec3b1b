/*
 * Uploads the hot key list to the scale as a chain of callbacks on ScaleUploadHandler.
 * invokeHandler scans and connects; on connect success the task reports it, waits 2 seconds and
 * sends the first command, and each hot key reply sends the next one until the handler reports the
 * finish. Every ending, success or failure, disconnects the handler before the task notifies its
 * listeners.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label;

import com.orhanobut.logger.Logger;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.BaseEsTask;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.ScaleUploadHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.callback.ScaleCallback;

import java.util.List;

/**
 * 上传热键 到电子秤 任务
 */

public class HotKeyUploadTask extends BaseEsTask<DaHuaDataParam, DaHuaDataParam> {

    private ScaleUploadHandler scaleHandler;

    @Override
    public void setHotKeys(List<DaHuaDataParam> hotKeys) {
        // Read once by invokeHandler(), which hands the list to the handler by reference;
        // assigning a new list afterwards does not reach an upload that is already running.
        this.hotKeys = hotKeys;
    }

    @Override
    public void close() {
        if (scaleHandler != null) {
            scaleHandler.disconnect();
        }
    }

    @Override
    public void invokeHandler() {
        scaleHandler = new ScaleUploadHandler();
        scaleHandler.setHotKeyList(hotKeys);
        scaleHandler.setCallback(callback);
        // The saved address, when non-empty, overrides whatever scan() finds, because connect()
        // prefers it.
        scaleHandler.setIpAddress(DaHuaConfig2.getSavedIpAddress());
        // scan() uses this task's ipAddress field, which is separate from the saved address given
        // to the handler above.
        List<ElectricScaleBean2> list = scaleHandler.scan(ipAddress);
        scaleHandler.connect(list);
    }

    private ScaleCallback callback = new ScaleCallback() {

        @Override
        public void onConnSuccess() {
            super.onConnSuccess();
            Logger.t("EsConfiguration").d("INotify ### onConnSuccess...");
            HotKeyUploadTask.this.notifyConnectSuccess();
            try {
                // Blocks the thread that delivered the connect callback for 2 seconds before the
                // first hot key command is sent.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scaleHandler.uploadHotKeys();
        }

        @Override
        public void onConnFail(String msg) {
            super.onConnFail(msg);
            Logger.t("EsConfiguration").d("INotify ### onConnFail...");
            scaleHandler.disconnect();
            HotKeyUploadTask.this.notifyConnectFail(msg);
        }

        @Override
        public void onReceivedHotKeyMessage(String msg) {
            super.onReceivedHotKeyMessage(msg);
            Logger.t("EsConfiguration").d("INotify ### onReceivedHotKeyMessage...");
            scaleHandler.uploadHotKeys();
        }

        @Override
        public void onUploadHotkeyFinish() {
            super.onUploadHotkeyFinish();
            Logger.t("EsConfiguration").d("INotify ### onUploadHotkeyFinish...");
            scaleHandler.disconnect();
            HotKeyUploadTask.this.notifyHotKeyUploadSuccess();
        }

        @Override
        public void onReceivedFailMessage() {
            super.onReceivedFailMessage();
            Logger.t("EsConfiguration").d("INotify ### onReceivedFailMessage...");
            scaleHandler.disconnect();
            // The failure is reported with an empty message.
            HotKeyUploadTask.this.notifyHotKeyUploadFail("");
        }
    };
}
