/*
 * Uploads product (PLU) records to the scale, one per reply. weights is handed to the handler as
 * its product list; after connect success the task reports it, pauses 2 seconds and sends the
 * first product, and each product reply sends the next. Progress from the handler goes straight to
 * the task's listeners as (total, sent so far), and the finish, a connect failure or a reply
 * failure each disconnect before notifying.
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
 * 上传商品 到电子秤 任务
 */

public class PluUploadTask extends BaseEsTask<DaHuaDataParam, DaHuaDataParam> {

    private ScaleUploadHandler scaleHandler;

    @Override
    public void setWeights(List<DaHuaDataParam> weights) {
        // Read once by invokeHandler(), which passes the list to the handler by reference; changes
        // to its contents later still affect the upload, but a new list assigned later does not.
        this.weights = weights;
    }

    @Override
    public void invokeHandler() {
        scaleHandler = new ScaleUploadHandler();
        scaleHandler.setPluList(weights);
        scaleHandler.setCallback(callback);
        scaleHandler.setIpAddress(DaHuaConfig2.getSavedIpAddress());
        // The saved address, when set, overrides the scan result inside connect().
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
            PluUploadTask.this.notifyConnectSuccess();
            Logger.t("EsConfiguration").d("weights = " + weights.size());
            try {
                // Blocks the callback's thread for 2 seconds before the first product command is
                // sent.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            scaleHandler.uploadPlu();
        }

        @Override
        public void onConnFail(String msg) {
            super.onConnFail(msg);
            Logger.t("EsConfiguration").d("INotify ### onConnFail...");
            scaleHandler.disconnect();
            PluUploadTask.this.notifyConnectFail(msg);
        }

        @Override
        public void onReceivedPluMessage(String msg) {
            super.onReceivedPluMessage(msg);
            Logger.t("EsConfiguration").d("INotify ### onReceivedPluMessage...");
            // Each product reply sends the next record, or ends the upload once all have been
            // sent.
            scaleHandler.uploadPlu();
        }

        @Override
        public void onUploadPluFinish() {
            super.onUploadPluFinish();
            Logger.t("EsConfiguration").d("INotify ### onUploadPluFinish...");
            scaleHandler.disconnect();
            PluUploadTask.this.notifyPluUploadSuccess();
        }

        @Override
        public void onUploadPluProgress(int totalCount, int uploadCount) {
            super.onUploadPluProgress(totalCount, uploadCount);
            Logger.t("EsConfiguration").d("INotify ### onUploadPluProgress...total = " + totalCount + " current = " + uploadCount);
            // Called once per uploadPlu() call, including the final one, where the sent count
            // equals the total.
            PluUploadTask.this.notifyPluUploadProgress(totalCount, uploadCount);
        }

        @Override
        public void onReceivedFailMessage() {
            super.onReceivedFailMessage();
            scaleHandler.disconnect();
            // A reply failure during the upload is reported through the connect-failure path with
            // an empty message, not as a product upload failure.
            PluUploadTask.this.notifyConnectFail("");
        }
    };
}
