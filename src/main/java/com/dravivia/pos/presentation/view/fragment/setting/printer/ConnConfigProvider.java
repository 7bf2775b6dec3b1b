/*
 * Turns what the printer edit screen holds into a printer connection and a saved printer
 * configuration. A subclass supplies the config being edited, the panel and the chosen device
 * address. getFeature checks the name and address and builds a DevConnFeature. saveConfig then
 * stores that feature together with the panel's settings, and testPrint hands it to
 * ConnTypeMapper.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.SmallTicketSetEvent;
import com.dravivia.printer.universal.driver.bluetooth.utils.BluetoothBaudrateUtils;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import de.greenrobot.event.EventBus;

/**
 * 打印机编辑界面的连接配置：界面提供正在编辑的配置、配置面板与设备地址，
 * 由此生成连接特征、保存打印机配置、测试打印
 */
public abstract class ConnConfigProvider {
    private static final String TAG = "ConnConfigProvider";

    /** 蓝牙设备地址与设备类型的分隔符 */
    private static final String BLUETOOTH_SEPARATOR = "&&&&";
    /** BluetoothDevice.DEVICE_TYPE_LE */
    private static final String BLUETOOTH_TYPE_LE = "2";

    /**
     * 正在编辑的配置，新增时为 null
     */
    public abstract TicketPrinterCfgModel getConfig();

    public abstract PrinterConfigPanel getPanel();

    /**
     * 设备地址：USB设备ID、串口路径、IP，蓝牙为 "地址&&&&设备类型"；未选择时为空
     */
    public abstract String getDeviceAddress();

    /**
     * 串口波特率，其余连接方式不用
     */
    public int getBaudrate() {
        // Zero unless a subclass overrides it; for Bluetooth, getFeature replaces this value
        // anyway.
        return 0;
    }

    /**
     * 按连接类型（1 USB小票 2 串口 3 网口 5 蓝牙）生成连接特征；未填名称或未选设备时提示并返回 null
     */
    public DevConnFeature getFeature(int type) {
        PrinterConfigPanel panel = getPanel();
        String name = panel.getPrinterName();
        // The name is checked before the address, so when both are empty only the name prompt is
        // shown.
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow("请输入打印机名称");
            return null;
        }
        String address = getDeviceAddress();
        if (TextUtils.isEmpty(address)) {
            ToastCommom.ToastShow("请选择打印设备");
            return null;
        }

        int baudrate = getBaudrate();
        if (type == AutoConnController.ConnType.TYPE_BLUETOOTH.getType()) {
            // 保存蓝牙地址；低功耗蓝牙以波特率 BAUDRATE_LOW_POWER 标记，经典蓝牙为 0
            String[] parts = address.split(BLUETOOTH_SEPARATOR);
            address = parts[0];
            baudrate = (parts.length > 1 && BLUETOOTH_TYPE_LE.equals(parts[1])) ? BluetoothBaudrateUtils.BAUDRATE_LOW_POWER : 0;
        }

        DevConnFeature feature = new DevConnFeature();
        // 与配置ID一致，厨打分类、商品按此ID关联
        feature.setId(panel.getConfigId());
        feature.setName(name);
        feature.setType(type);
        feature.setFeatrue(address);
        feature.setBaudrate(baudrate);
        feature.setSpec(panel.getPaperWidth());
        return feature;
    }

    /**
     * 保存打印机配置（存在则替换），并通知小票设置列表刷新
     */
    public void saveConfig(DevConnFeature feature, boolean isRelationMoneyBox) {
        PrinterConfigPanel panel = getPanel();
        TicketPrinterCfgModel config = getConfig();

        TicketPrinterCfgModel model = new TicketPrinterCfgModel();
        model.setCfgId(feature.getId());
        // Only cfgType and relationSettlePrint are copied from the edited config; a new printer
        // gets 0 and false.
        model.setCfgType(config == null ? 0 : config.getCfgType());
        model.setRelationSettlePrint(config != null && config.isRelationSettlePrint());
        model.setDevConnFeature(feature);
        // The panel's count model takes the printer's id before it is attached, so the counts stay
        // tied to this configuration.
        TicketPrintCountModel countModel = panel.getPrintCount();
        countModel.setId(feature.getId());
        model.setPrintCountModel(countModel);
        model.setRelationMoneyBox(isRelationMoneyBox);
        model.setTicketPointType(panel.getTicketPointType());
        model.setTicketkitchenPrintType(panel.getKitchenPrintType());
        model.setPrintCommodityType(panel.getCommodityScope());
        // 0 启用，1 停用
        model.setOpenStatus(panel.isStartOn() ? 0 : 1);

        Logger.t(TAG).d("保存打印机配置 ### model = " + model);
        // Written before the event is posted, so the refreshed list already sees this printer.
        PrinterConfigDao.updatePrinterConfig(model);
        EventBus.getDefault().post(new SmallTicketSetEvent(1, null));
    }

    public void testPrint(AutoConnController.ConnType connType, boolean isOpenBox, DevConnFeature feature) {
        // Delegates to the shared test print, which returns at once when connType or feature is
        // null.
        ConnTypeMapper.printTestTicket(connType, isOpenBox, feature);
    }
}
