/*
 * Checks the enabled network printers on a background executor and mirrors each result into the
 * message center. checkPrinters is skipped while the shared checking flag is set. Each round loads
 * printer configs into PrinterStatus entries and hands them to a status task. The task reports
 * each printer through the callback, where handleStatus adds or removes that printer's type-99
 * message and posts refresh events. The flag is cleared on the last reported status, or on an
 * error with code 1000.
 */
package com.dravivia.pos.presentation.view.business.common;

import com.blankj.utilcode.util.TimeUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.service.param.MsgCenterParam;
import com.dravivia.pos.data.disk.db.dao.MsgCenterDao;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.executor.impl.BackgroundExecutor;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.events.MainActivityEvent;
import com.dravivia.pos.main.events.SmallTicketSetEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.driver.net.status.NetworkPrinterStatusTask;
import com.dravivia.printer.universal.driver.net.status.NetworkPrinterStatusWatcher;
import com.dravivia.printer.universal.driver.net.status.PrinterStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetPrinterStatusHandler {
    private static final String TAG = "NetPrinterStatusHandler";
    /**
     * Lazily created singleton, so every caller shares one checking flag.
     */
    private static NetPrinterStatusHandler instance = null;
    /**
     * Set by checkPrinters. It is cleared only by handleStatus for a status with isMore false, or
     * by onError with error code 1000.
     */
    private AtomicBoolean checking = new AtomicBoolean(false);

    private NetPrinterStatusHandler() {
    }

    public static NetPrinterStatusHandler getInstance() {
        if (instance == null) {
            synchronized (NetPrinterStatusHandler.class) {
                if (instance == null) {
                    instance = new NetPrinterStatusHandler();
                }
            }
        }
        return instance;
    }

    /**
     * A call made while a round is marked as running only logs and returns.
     */
    public void checkPrinters() {
        if (checking.get()) {
            Logger.t(TAG).d("正在检测打印机状态，请稍后...");
            return;
        }

        checking.set(true);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryNetPrinters();
            }
        });
    }

    /**
     * 检测网络打印机状态
     */
    private void queryNetPrinters() {
        new NetworkPrinterStatusTask() {
            @Override
            protected List<PrinterStatus> loadConfigs() {
                // Keeps only configs that have a DevConnFeature, an open status of 0, and
                // connection type 3, which the code marks as a network printer.
                List<TicketPrinterCfgModel> printerConfigs = PrinterConfigDao.findAllPrinterConfigs();
                List<TicketPrinterCfgModel> validConfigs = new ArrayList<>();
                for (TicketPrinterCfgModel cfg : printerConfigs) {
                    DevConnFeature featrue = cfg.getDevConnFeature();
                    if (featrue == null) {
                        continue;
                    }
                    if (cfg.getOpenStatus() != 0) {
                        continue;
                    }

                    if (featrue.getType() == 3) {//网络打印机
                        validConfigs.add(cfg);
                    }
                }

                List<PrinterStatus> printerStatusList = new ArrayList<>();
                for (TicketPrinterCfgModel validConfig : validConfigs) {
                    // The config id becomes the timestamp, which handleStatus later reuses as the
                    // message number. The feature's featrue value becomes the host, the port is
                    // fixed at 9100, and the status starts at -1.
                    PrinterStatus ps = new PrinterStatus();
                    ps.setTimestamp(validConfig.getCfgId());
                    ps.setPrinterName(validConfig.getDevConnFeature().getName());
                    ps.setHost(validConfig.getDevConnFeature().getFeatrue());
                    ps.setPort(9100);
                    ps.setStatus(-1);
                    printerStatusList.add(ps);
                }
                return printerStatusList;
            }
        }.checkStatus(new NetworkPrinterStatusWatcher.IConnectCallBack() {
            @Override
            public void onSuccess(PrinterStatus printerStatus) {
                Logger.d(TAG + " : " + printerStatus.getPrinterName() + " --> 连接成功...");
                //检查打印机状态：
                handleStatus(printerStatus);
            }

            @Override
            public void onError(PrinterStatus printerStatus) {
                Logger.d(TAG + " : " + printerStatus.getPrinterName() + " --> 连接失败...");
                // Error code 1000 ends the round at once and leaves messages untouched. Other
                // errors still go through handleStatus so the printer's status is recorded.
                if (printerStatus.getErrorCode() == 1000) {
                    checking.set(false);
                    return;
                }
                //检查打印机状态：
                handleStatus(printerStatus);
            }
        });
    }

    /**
     * Messages are keyed by the config id as message number, with type 99, within the current
     * shop. Status 0 deletes an existing message and posts events only if one existed. Status 1
     * replaces any existing message with a new one and always posts events. Any other status, such
     * as the initial -1, changes nothing. For example, config 42 reporting status 1 twice leaves a
     * single message "42".
     */
    private void handleStatus(PrinterStatus printerStatus) {
        int status = printerStatus.getStatus();
        String messageNumber = String.valueOf(printerStatus.getTimestamp());
        long shopId = SessionManager.getInstance().getShopId();
        if (status == 0) {
            if (MsgCenterDao.countMessage(messageNumber, 99,
                    shopId) > 0) {
                MsgCenterDao.deleteMessage(messageNumber, 99,
                        shopId);
                EventBus.getDefault().post(new MainActivityEvent(4));
                EventBus.getDefault().post(new SmallTicketSetEvent(2, printerStatus.getTimestamp()));
            }
        } else if (status == 1) {
            if (MsgCenterDao.countMessage(messageNumber, 99,
                    shopId) > 0) {
                MsgCenterDao.deleteMessage(messageNumber, 99,
                        shopId);
            }
            MsgCenterParam msgModel = new MsgCenterParam();
            msgModel.setMessageName("打印机连接异常");
            msgModel.setMessageNumber(messageNumber);
            msgModel.setDescription("名称为\"" + printerStatus.getPrinterName() + "\"的网络打印机连接异常，请检查打印机连接状态。");
            msgModel.setMessageType((byte) 99);
            msgModel.setCreateTime(TimeUtils.getNowDate());
            msgModel.setShopId(shopId);
            MsgCenterDao.addMessage(msgModel, shopId);
            EventBus.getDefault().post(new MainActivityEvent(4));
            EventBus.getDefault().post(new SmallTicketSetEvent(2, printerStatus.getTimestamp()));
        }
        // Only the final status of a round clears the flag; earlier printers keep the round marked
        // as running.
        if (!printerStatus.isMore()) {
            checking.set(false);
        }
    }
}
