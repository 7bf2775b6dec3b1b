/*
 * Uploads the label commands to the scale by the same callback chain as the other upload tasks:
 * connect, send the first label command, then send the next one on each label reply until the
 * handler reports the finish. Unlike the hot key and product tasks, it starts sending right after
 * connect success with no pause. Success, connect failure and reply failure all disconnect before
 * the task notifies its listeners.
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
 * 上传标签 到电子秤 任务
 */

public class LabelUploadTask extends BaseEsTask {

    private ScaleUploadHandler scaleHandler;

    @Override
    public void invokeHandler() {
        scaleHandler = new ScaleUploadHandler();
        scaleHandler.setCallback(callback);
        // The saved address, when set, takes priority over the scan result in connect().
        scaleHandler.setIpAddress(DaHuaConfig2.getSavedIpAddress());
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
            LabelUploadTask.this.notifyConnectSuccess();
            // If no label type is saved, this returns without sending, and the handler gives no
            // further callback for this upload.
            scaleHandler.uploadLabels();
        }

        @Override
        public void onConnFail(String msg) {
            super.onConnFail(msg);
            Logger.t("EsConfiguration").d("INotify ### onConnFail...");
            scaleHandler.disconnect();
            LabelUploadTask.this.notifyConnectFail(msg);
        }

        @Override
        public void onReceivedLabelMessage(String msg) {
            super.onReceivedLabelMessage(msg);
            Logger.t("EsConfiguration").d("INotify ### onReceivedLabelMessage...");
            // Each label reply sends the next command, or ends the sequence once all have been
            // sent.
            scaleHandler.uploadLabels();
        }

        @Override
        public void onUploadLabelFinish() {
            super.onUploadLabelFinish();
            Logger.t("EsConfiguration").d("INotify ### onUploadLabelFinish...");
            scaleHandler.disconnect();
            LabelUploadTask.this.notifyLabelUploadSuccess();
        }

        @Override
        public void onReceivedFailMessage() {
            super.onReceivedFailMessage();
            scaleHandler.disconnect();
            // A reply failure is reported as a label upload failure with an empty message.
            LabelUploadTask.this.notifyLabelUploadFail("");
        }
    };
}
