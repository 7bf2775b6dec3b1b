/*
 * Holds two static helpers used by printer settings, plus an abstract USB printer editor. One
 * helper maps a numeric connection type to the SDK enum, and the other runs a test print. The
 * editor's subclass provides the edited config, the panel and the USB path. findFeature checks
 * them and builds a DevConnFeature, saveFeature stores it with the panel's settings, and
 * testConnection prints a test ticket.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.ticket.param.TestTicketParam;

/**
 * 连接类型映射；旧版USB打印机编辑界面由子类提供配置、面板与USB设备特征，生成连接特征、保存并测试打印
 */
public abstract class ConnTypeMapper {
    private static final String TAG = "ConnTypeMapper";

    /**
     * DevConnFeature 的连接类型（1 ~ 5）转为 SDK 连接类型，未知类型返回 null
     */
    public static AutoConnController.ConnType toConnType(int type) {
        // The first constant whose getType equals type is returned. A type that no constant
        // reports gives null, and printTestTicket simply returns on null.
        for (AutoConnController.ConnType connType : AutoConnController.ConnType.values()) {
            if (connType.getType() == type) {
                return connType;
            }
        }
        return null;
    }

    /**
     * 测试打印：在后台线程连接打印机，按需开钱箱，打印测试小票后断开
     */
    public static void printTestTicket(final AutoConnController.ConnType connType, final boolean isOpenBox, final DevConnFeature feature) {
        if (connType == null || feature == null) {
            return;
        }
        // Connecting and printing run on the background executor, so the caller returns before the
        // test ticket prints.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WtPrinterSdk.getInstance().connect(connType, feature, new ConnectCallback() {
                    @Override
                    public void onConnSuccess() {
                        Logger.t(TAG).d("测试打印 ### 连接成功 ### feature = " + feature);
                        if (isOpenBox) {
                            // The cash box opens before the ticket prints, and the printer is
                            // disconnected only after print is called.
                            WtPrinterSdk.getInstance().openBox(connType.getType());
                        }
                        WtPrinterSdk.getInstance().print(feature, TestTicketParam.make());
                        WtPrinterSdk.getInstance().disconnect(connType.getType());
                    }

                    @Override
                    public void onConnError(int errorCode, String error) {
                        Logger.t(TAG).d("测试打印 ### 连接失败 ### code = " + errorCode + " message = " + error);
                        ToastCommom.ToastShow(error);
                    }
                });
            }
        });
    }

    public abstract TicketPrinterCfgModel getPrinterCfg();

    public abstract PrinterSettingPanel getSectionPanel();

    public abstract String getUsbPath();

    /**
     * 由面板内容生成连接特征；未填名称或未选设备时提示并返回 null
     */
    public DevConnFeature findFeature(int type) {
        PrinterSettingPanel panel = getSectionPanel();
        // A null panel is treated as an empty name, so it is refused before the panel is used
        // again below.
        String name = panel == null ? "" : panel.getPrinterName();
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow("请输入打印机名称");
            return null;
        }
        String usbPath = getUsbPath();
        if (TextUtils.isEmpty(usbPath)) {
            ToastCommom.ToastShow("请选择打印设备");
            return null;
        }
        TicketPrinterCfgModel printerCfg = getPrinterCfg();
        DevConnFeature feature = new DevConnFeature();
        // A new printer gets the current time in milliseconds as its id, while an edited one keeps
        // its id, so saving targets the same configuration.
        feature.setId(printerCfg == null ? System.currentTimeMillis() : printerCfg.getCfgId());
        feature.setName(name);
        feature.setType(type);
        feature.setFeatrue(usbPath);
        feature.setSpec(panel.getPaperWidth());
        return feature;
    }

    public void saveFeature(DevConnFeature feature, boolean isRelationMoneyBox, boolean isRelationSettlePrint) {
        PrinterSettingPanel panel = getSectionPanel();
        TicketPrinterCfgModel printerCfg = getPrinterCfg();
        TicketPrinterCfgModel model = new TicketPrinterCfgModel();
        model.setCfgId(feature.getId());
        // Type, open status and kitchen print type are carried over from the edited config; a new
        // printer gets 0 for each.
        model.setCfgType(printerCfg == null ? 0 : printerCfg.getCfgType());
        model.setOpenStatus(printerCfg == null ? 0 : printerCfg.getOpenStatus());
        model.setTicketkitchenPrintType(printerCfg == null ? 0 : printerCfg.getTicketkitchenPrintType());
        model.setDevConnFeature(feature);
        TicketPrintCountModel countModel = panel.getCountModel();
        // Without a count model nothing is saved and no message is shown.
        if (countModel == null) {
            return;
        }
        countModel.setId(feature.getId());
        model.setPrintCountModel(countModel);
        model.setRelationMoneyBox(isRelationMoneyBox);
        model.setRelationSettlePrint(isRelationSettlePrint);
        model.setTicketPointType(panel.getPointType());
        model.setPrintCommodityType(panel.getCommodityType());
        PrinterConfigDao.updatePrinterConfig(model);
    }

    public void testConnection(AutoConnController.ConnType connType, boolean isOpenBox, DevConnFeature feature) {
        // Same as printTestTicket, so a null type or feature makes it a no-op.
        printTestTicket(connType, isOpenBox, feature);
    }
}
