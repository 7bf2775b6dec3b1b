/*
 * Forwards each ElectricV2Option call to a wrapped ElectricScaleDaHuaManager that is built with
 * the same notify callback. Connecting chooses between a reconnect search and a fresh search
 * depending on whether saved scale info exists. Uploads and closing pass straight through.
 */
package com.dravivia.pos.main.helper.newelec;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.manager.ElectricScaleDaHuaManager;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.main.App;
import com.dravivia.pos.main.utils.FormatUtils;

import java.util.List;

/**
 * 大华电子秤
 * 代理ElectricScaleDaHuaManager
 */

public class DaHuaElectricManager extends BaseElectricManager{
    private ElectricScaleDaHuaManager scaleManager;

    public DaHuaElectricManager(ElectricV2Notify notify){
        super(notify);
        scaleManager = new ElectricScaleDaHuaManager(notify);
    }

    @Override
    public void setElectricV2Notify(ElectricV2Notify electricV2Notify) {
        super.setElectricV2Notify(electricV2Notify);
        scaleManager.setElectricV2Notify(electricV2Notify);
    }
    //初始化大华电子秤连接
    @Override
    public void connect(String ip) {
        // The ip argument is not read. A non-empty stored ELECTRIC_DAHUA_INFO value leads to
        // findElectricScaleReconnect, and an empty one leads to a fresh findElectricScale search.
        boolean isContinueConnect = FormatUtils.isEmpty((String) SPGlobalUtils.get("ELECTRIC_DAHUA_INFO", ""));
        if (!isContinueConnect) {
            Logger.t("dzc").d("大华电子称:ELECTRIC_DAHUA_INFO1");
            scaleManager.findElectricScaleReconnect(App.getContext());
        } else {
            Logger.t("dzc").d("大华电子称ELECTRIC_DAHUA_INFO2");
            scaleManager.findElectricScale(App.getContext());

        }
    }

    @Override
    public void reconnect() {
        // Passing null does no harm, because connect never reads its argument.
        connect(null);
    }

    //上传标签
    @Override
    public void uploadLabel(int labelType) {
        // labelType is not used here; the wrapped manager's label-size setup is run for every
        // value.
        scaleManager.initElectricScaleLabelSize();
    }

    //上传商品
    @Override
    public void uploadGoods(List models) {
        scaleManager.setUploadWeightModels(models);
    }

    //上传快捷键
    @Override
    public void uploadHotkey(List models) {
        scaleManager.electricScaleTransferData(models, App.getContext());
    }

    @Override
    public void closeConnect() {
        if(scaleManager != null){
            scaleManager.closeTcpConn();
        }
    }
}
