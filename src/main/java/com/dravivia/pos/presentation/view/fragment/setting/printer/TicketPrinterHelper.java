/*
 * Answers questions about the saved ticket printer configurations, which are read fresh from
 * PrinterConfigDao through loadPrinterConfigs. getPrintCount maps a ticket type to the copy count
 * stored in a config, and hasPrinterForType uses it to decide whether any config prints that type
 * at least once. Other helpers report whether any config is linked to settlement detail printing
 * or to the cash box, turn a connection type code into a display name, and pick out configs whose
 * ticket point type is 0. Empty or null inputs yield false, 0, an empty string or an empty list.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;

import java.util.ArrayList;
import java.util.List;

public class TicketPrinterHelper {

    /**
     * Stops at the first config with a positive count; a type whose count is zero in every config,
     * or one with no branch in getPrintCount, gives false.
     */
    public static boolean hasPrinterForType(TicketType type) {
        // 加载打印配置列表
        List<TicketPrinterCfgModel> printerConfigs = loadPrinterConfigs();
        if (CollectionUtil.isEmpty(printerConfigs)) return false;

        for (TicketPrinterCfgModel cfg: printerConfigs) {
            int printCount = getPrintCount(type, cfg.getPrintCountModel());
            if (printCount > 0) return true; // 该单据类型的打印次数大于0
        }

        return false;
    }

    /**
     * 是否有支持打印结算明细设置的小票打印机
     * @return
     */
    public static boolean hasSettlePrint() {
        // 加载打印配置列表
        List<TicketPrinterCfgModel> printerConfigs = loadPrinterConfigs();
        if (CollectionUtil.isEmpty(printerConfigs)) return false;

        for (TicketPrinterCfgModel cfg : printerConfigs) {
            if (cfg.isRelationSettlePrint()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 是否有需要联动钱箱的打印机
     * @return
     */
    public static boolean hasMoneyBoxRelation(List<TicketPrinterCfgModel> printerConfigs) {
        if (CollectionUtil.isEmpty(printerConfigs)) return false;

        for (TicketPrinterCfgModel cfg : printerConfigs) {
            if (cfg.isRelationMoneyBox()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null type or model, or a type with no branch below, gives 0.
     */
    public static int getPrintCount(TicketType type, TicketPrintCountModel countModel) {
        if (type == null || countModel == null) return 0;
        int printCount = 0;

        if (type == TicketType.OFFLINE_ORDER) {
            printCount = countModel.getOfflineOrderCount();

        } else if (type == TicketType.NETWORK_ORDER) {
            printCount = countModel.getNetworkOrderCount();

        } else if (type == TicketType.RETURN_ORDER) {
            printCount = countModel.getReturnOrderCount();

        } else if (type == TicketType.HAND_OVER) {
            printCount = countModel.getHandoverCount();

        } else if (type == TicketType.MEMBER_RECHARGE) {
            printCount = countModel.getMemberRechargeCount();

        } else if (type == TicketType.CHANGE_DESK) {
            printCount = countModel.getChangeDeskCount();

        } else if (type == TicketType.PLACE_ORDER) {
            printCount = countModel.getPlaceOrderCount();

        } else if (type == TicketType.RETURN_FOOD) {
            printCount = countModel.getReturnFoodCount();

        } else if (type == TicketType.REMOVE_ORDER) {
            printCount = countModel.getRemoveOrderCount();

        } else if (type == TicketType.MODIFY_FOOD) {
            printCount = countModel.getModifyFoodCount();

        } else if (type == TicketType.PRE_PAYMENT) {
            printCount = countModel.getPrePaymentCount();
        }

        return printCount;
    }

    /**
     * Maps the connection type code: 1 and 4 are USB ticket and label printers, 2 is serial, 3 is
     * network and 5 is Bluetooth; any other code or a null feature leaves the empty string.
     */
    public static String getConnTypeName(DevConnFeature feature) {
        String connName = "";

        if (feature == null) {
            return connName;
        }

        switch (feature.getType()) {
            case 1:
            {
                connName = "USB小票打印机";
                break;
            }
            case 2:
            {
                connName = "串口打印机";
                break;
            }
            case 3:
            {
                connName = "网络打印机";
                break;
            }
            case 4:
            {
                connName = "USB标签打印机";
                break;
            }
            case 5:
            {
                connName = "蓝牙打印机";
                break;
            }
        }

        return connName;
    }

    /**
     * Each call runs the query again, so hasPrinterForType, hasSettlePrint and
     * getPointTypeZeroConfigs each load the list on their own.
     */
    public static List<TicketPrinterCfgModel> loadPrinterConfigs() {
        // 加载打印配置列表
        return PrinterConfigDao.findAllPrinterConfigs();
    }

    /**
     * Always returns a new list owned by the caller, which is empty when no config exists or none
     * has ticket point type 0.
     */
    public static List<TicketPrinterCfgModel> getPointTypeZeroConfigs() {
        List<TicketPrinterCfgModel> data = new ArrayList<>();

        List<TicketPrinterCfgModel> printerConfigs = loadPrinterConfigs();
        if (CollectionUtil.isEmpty(printerConfigs)) return data;

        for (TicketPrinterCfgModel model : printerConfigs) {
            if (model.getTicketPointType() == 0) {
                data.add(model);
            }
        }

        return data;
    }
}
