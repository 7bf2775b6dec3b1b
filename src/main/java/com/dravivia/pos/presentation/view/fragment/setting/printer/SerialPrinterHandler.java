/*
 * Sends a print job to each configured printer in turn, on a background thread started for each
 * call. The configs come from PrinterConfigDao or from the caller and are sorted by connection
 * type. dispatchPrint walks them in order and skips disabled ones. For kitchen tickets it expands
 * the order into a whole-order ticket, per-commodity tickets or both, then calls printToDevice for
 * each job. printToDevice works out the copy count and the kitchen parameters, connects through
 * WtPrinterSdk and prints inside the connect callback. For low-power Bluetooth the worker thread
 * waits on the shared PrintSyncLock until that callback signals or 10 seconds pass.
 */
package com.dravivia.pos.presentation.view.fragment.setting.printer;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.data.disk.db.dao.PrinterConfigDao;
import com.dravivia.pos.domain.executor.PrintSyncLock;
import com.dravivia.pos.domain.model.model.setting.TicketPrintCountModel;
import com.dravivia.pos.domain.model.model.setting.TicketPrinterCfgModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.fragment.setting.pricelabel.LabelConnFeatureCache;
import com.dravivia.printer.universal.WtPrinterSdk;
import com.dravivia.printer.universal.driver.bluetooth.utils.BluetoothBaudrateUtils;
import com.dravivia.printer.universal.driver.conn.AutoConnController;
import com.dravivia.printer.universal.driver.conn.ConnectCallback;
import com.dravivia.printer.universal.driver.conn.DevConnFeature;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;
import com.dravivia.printer.universal.ticket.param.BaseTicketParam;
import com.dravivia.printer.universal.ticket.param.Commodity;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.KitchenTicketParam;
import com.dravivia.printer.universal.ticket.param.LabelParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 职责：小票打印机调度处理
 */
public class SerialPrinterHandler {
    private static final String TAG = "SerialPrinterHandler";

    /**
     * 小票打印机配置参数
     */
    private List<TicketPrinterCfgModel> printerConfigs;
    /**
     * 业务逻辑调度：打印流程，保证串行的打印流程
     */
    private PrintSyncLock printSync;

    /**
     * 读取所有打印机配置，并按照打印机连接类型进行排序
     * 内部调用
     */
    private SerialPrinterHandler() {
        // 获取所有打印机配置信息
        printerConfigs = PrinterConfigDao.findAllPrinterConfigs();
        // sortConfigs also creates printSync, so both constructors must call it; without it the
        // await and signal calls would throw inside their catch blocks and the worker would never
        // wait.
        sortConfigs();
    }

    /**
     * The caller's list is used as given and sorted in place, so the caller sees the new order; a
     * null list is replaced when addPriceLabelConfig or resetPriceLabelConfig runs.
     */
    private SerialPrinterHandler(List<TicketPrinterCfgModel> configs) {
        this.printerConfigs = configs;
        sortConfigs();
    }

    /**
     * Loads every stored printer config through PrinterConfigDao and sorts it.
     */
    public static SerialPrinterHandler createDefault(){
        return new SerialPrinterHandler();
    }

    public static SerialPrinterHandler createFromConfigs(List<TicketPrinterCfgModel> printerCfgModels){
        return new SerialPrinterHandler(printerCfgModels);
    }

    /**
     * 打印机配置参数按照连接类型升序排序
     * 内部调用
     */
    private void sortConfigs() {
        //初始化打印流程同步锁
        printSync = new PrintSyncLock();

        // 对所有打印机配置信息按照连接类型进行排序
        if (!CollectionUtil.isEmpty(printerConfigs)) {
            Logger.t(TAG).d("打印 ### 打印机配置参数排序...");
            // Collections.sort is stable, so configs with equal connection types keep their stored
            // order; for example, types 3, 1, 3 become 1, 3, 3.
            Collections.sort(printerConfigs, (o1, o2) -> compareByConnType(o1, o2));
            for (TicketPrinterCfgModel ticketPrinterCfgModel : printerConfigs) {
                Logger.t(TAG).d("打印 ### 打印机配置参数排序... 排序后 ： " + ticketPrinterCfgModel.getDevConnFeature());
            }
        }
    }

    /**
     * A null config or a null connection feature counts as type 0, so it sorts ahead of any
     * positive type; the result is always -1, 0 or 1.
     */
    private static int compareByConnType(TicketPrinterCfgModel o1, TicketPrinterCfgModel o2){
        final int connType1 = (o1 == null || o1.getDevConnFeature() == null) ? 0 : o1.getDevConnFeature().getType();
        final int connType2 = (o2 == null || o2.getDevConnFeature() == null) ? 0 : o2.getDevConnFeature().getType();
        if (connType1 > connType2) {
            return 1;
        }

        if (connType1 == connType2) {
            return 0;
        }

        return -1;
    }

    /**
     * The label config is appended after sorting, so it always runs last whatever its connection
     * type; calling this twice adds it twice.
     */
    public void addPriceLabelConfig(){
        if (printerConfigs == null){
            printerConfigs = new ArrayList<>();
        }

        printerConfigs.add(LabelConnFeatureCache.loadPrinterCfg());
    }

    /**
     * Leaves the label config as the only entry; the existing sync lock is kept.
     */
    public void resetPriceLabelConfig(){
        if (printerConfigs == null){
            printerConfigs = new ArrayList<>();
        }

        printerConfigs.clear();
        printerConfigs.add(LabelConnFeatureCache.loadPrinterCfg());
    }

    // 打印小票 （可能包含的打印小票：普通小票、厨打小票）
    public void printTicket(TicketType ticketType, BasePrintParam ticketPrintParam) {
        // No cash box and no labels, and isSettleNeedPrintTicket is false, so the per-type ticket
        // switch in printToDevice applies.
        printTicketSettle(ticketType, ticketPrintParam, false);
    }

    // 打印小票，可指定是否开钱箱
    public void printTicketSettle(TicketType ticketType, BasePrintParam ticketPrintParam, boolean isNeedOpenBox) {
        printTicketOpenBox(ticketType, ticketPrintParam, isNeedOpenBox, false);
    }

    /**
     * With isOnlyOpenBox set, the ticket-mode paths open the box but do not print or cut.
     */
    public void printTicketOpenBox(TicketType ticketType, BasePrintParam ticketPrintParam, boolean isNeedOpenBox, boolean isOnlyOpenBox){
        dispatchPrint(ticketType, ticketPrintParam, null, false, isNeedOpenBox, isOnlyOpenBox);
    }

    /**
     * 调度打印
     *
     * @param ticketType
     * @param ticketPrintParam
     * @param labelParams
     * @param isSettleNeedPrintTicket 为 true 时忽略小票开关设置
     */
    public void dispatchPrint(final TicketType ticketType,
                              BasePrintParam ticketPrintParam,
                              List<LabelParam> labelParams, // 标签参数
                              boolean isSettleNeedPrintTicket,
                              boolean isNeedOpenBox,
                              boolean isOnlyOpenBox) {
        // This check runs on the caller's thread before any worker is started, so the toast
        // appears immediately.
        if (CollectionUtil.isEmpty(printerConfigs)) {
            ToastCommom.ToastShow("请先配置打印机");
            Logger.t(TAG).d("打印机配置 ### 未配置，不执行后续打印业务");
            return;
        }

        Logger.t(TAG).d("小票打印参数 ### ticketPrintParam = " + ticketPrintParam);

        Logger.t(TAG).d("标签打印参数 ### labelParams = " + labelParams);

        Logger.t(TAG).d("小票打印参数 ### isSettleNeedPrintTicket = " + isSettleNeedPrintTicket + " isNeedOpenBox = " + isNeedOpenBox + " isOnlyOpenBox = " + isOnlyOpenBox);

        new Thread(() -> {
            // This only warns; the loop below still runs, and each printer opens the box only if
            // it is itself linked to one.
            if (isNeedOpenBox && !TicketPrinterHelper.hasMoneyBoxRelation(printerConfigs)) {
                ToastCommom.ToastShow("请在小票设置中关联钱箱");
                Logger.t(TAG).d("打印机配置 ### 小票设置中没有关联钱箱");
            }

            // 按排序后的配置依次打印
            for (TicketPrinterCfgModel item : printerConfigs) {
                Logger.t(TAG).d("打印 ### 打印机配置参数 item = " + item);

                //判断打印机是否已经启用
                if (item.getOpenStatus() == 1) {
                    Logger.t(TAG).d("当前打印机 ### 启用开关已关闭，未启用状态，该打印机配置本次操作结束...");
                    continue;
                }

                // The result is non-null only for kitchen-point configs (ticket point type 1)
                // whose param is a DeskMakeOrderTicketParam or an OrderTicketParam that wraps one.
                final DeskMakeOrderTicketParam dmoParam = toDeskOrderParam(item, ticketPrintParam);
                boolean isKitchenTicket = isKitchenTicketType(dmoParam);

                // The per-commodity copies are built for every mode, including mode 0, which does
                // not use them.
                if (dmoParam != null && isKitchenTicket) {
                    final int kitchenMode = item.getTicketkitchenPrintType();// 厨打模式
                    final List<Commodity> commodities = dmoParam.getCommodities();
                    List<DeskMakeOrderTicketParam> dmsParams = new ArrayList<>();
                    for (Commodity commodity : commodities) {
                        DeskMakeOrderTicketParam newParam = copyOrderWithCommodity(commodity, dmoParam);
                        dmsParams.add(newParam);
                    }
                    // Mode 0 prints the whole order, mode 1 prints each commodity, and any other
                    // value prints both; for example, three commodities under mode 2 give four
                    // printToDevice calls, the whole order first. Kitchen jobs never get labels or
                    // cash-box flags.
                    if (kitchenMode == 0) { // 整单打印
                        printToDevice(item, ticketType, ticketPrintParam, null, isSettleNeedPrintTicket, false, false);
                    } else if (kitchenMode == 1) {// 每个商品单独打印
                        for (DeskMakeOrderTicketParam dmsParam : dmsParams){
                            printToDevice(item, ticketType, dmsParam, null, isSettleNeedPrintTicket, false, false);
                        }
                    } else { // 先整单打印，再逐个商品单独打印
                        printToDevice(item, ticketType, ticketPrintParam, null, isSettleNeedPrintTicket, false, false);
                        for (DeskMakeOrderTicketParam dmsParam : dmsParams){
                            printToDevice(item, ticketType, dmsParam, null, isSettleNeedPrintTicket, false, false);
                        }
                    }
                } else {
                    // Labels and cash-box flags reach the printer only on this path.
                    printToDevice(item, ticketType, ticketPrintParam, labelParams, isSettleNeedPrintTicket, isNeedOpenBox, isOnlyOpenBox);
                }

            }
            Logger.t(TAG).d("所有打印配置已经打印处理完成...");
        }).start();
    }

    /**
     * 根据连接信息打印到连接的设备中
     * @param item
     * @param ticketType
     * @param ticketPrintParam
     * @param labelParams
     * @param isSettleNeedPrintTicket
     */
    private void printToDevice(final TicketPrinterCfgModel item,
                              final TicketType ticketType,
                              BasePrintParam ticketPrintParam,
                              final List<LabelParam> labelParams,
                              boolean isSettleNeedPrintTicket,
                              final boolean isOpenBox,
                              final boolean isOnlyOpenBox){
        // The config's connection feature decides the mode, the SDK connection type and whether
        // the thread waits.
        final DevConnFeature connFeature = item.getDevConnFeature();
        Logger.t(TAG).d("当前打印机连接配置 ### connFeature = " + connFeature);
        if (connFeature == null) return;

        // 连接类型为 4 时按标签模式处理
        final boolean isTicketMode = connFeature.getType() != 4;

        int mPrintCount = 0;
        KitchenTicketParam mKitchenTicketParam = null;
        DeskMakeOrderTicketParam mDeskMakeOrderTicketParam = null;
        if (isTicketMode) {
            TicketPrintCountModel printCountModel = item.getPrintCountModel();
            if (connFeature == null) {
                return;
            }
            if (printCountModel == null) {
                return;
            }

            // The copy count depends on the ticket type and this printer's count settings.
            int printCount = TicketPrinterHelper.getPrintCount(ticketType, printCountModel);
            Logger.t(TAG).d("当前打印机 ### 打印张数 mPrintCount = " + printCount);
            /*
             * isSettleNeedPrintTicket 为 true 时忽略小票开关设置,进行打印
             * 若打印类型为：线下收银、退货、会员充值，当打印设置关闭小票开关时, 在当次结算页面不进行小票打印
             * */
            if (!isSettleNeedPrintTicket && (ticketType == TicketType.OFFLINE_ORDER || ticketType == TicketType.RETURN_ORDER || ticketType == TicketType.MEMBER_RECHARGE) && printCount > 0) {
                Logger.t(TAG).d("当前打印机 ### 结算页面（线下收银、退货、会员充值）打印小票开关关闭，不打印小票");
            } else {
                mPrintCount = printCount;
            }

            //线上订单在后厨打印点按照线下订单的打印张数进行打印
            if (ticketType == TicketType.NETWORK_ORDER){
                if (item.getTicketPointType() == 1){
                    mPrintCount = TicketPrinterHelper.getPrintCount(TicketType.OFFLINE_ORDER, printCountModel);
                }
            }

            //打印张数为 0 且没有关联钱箱时无需处理
            if (mPrintCount == 0) {
                if (!item.isRelationMoneyBox()) {
                    // 未配置钱箱，则不进行下一步处理
                    Logger.t(TAG).d("当前打印机 ### 打印张数 = 0 ，没有关联钱箱，该打印机配置本次操作结束");
                    return;
                }
            }

            // A null param, or one that is not a BaseTicketParam, skips the count and kitchen
            // setup and goes straight to connecting.
            if (ticketPrintParam != null && ticketPrintParam instanceof BaseTicketParam) {
                BaseTicketParam baseTicketPrintParam = (BaseTicketParam) ticketPrintParam;
                // dispatchPrint hands the same param instance to every config, so each call
                // overwrites the count the previous config set.
                baseTicketPrintParam.setPrintCount(mPrintCount);

                if (item.getTicketPointType() == 1) {
                    Logger.t(TAG).d("当前打印机 ### 厨打单打印 ### 设置厨打单小票打印参数");
                    if (ticketPrintParam instanceof DeskMakeOrderTicketParam) {
                        mDeskMakeOrderTicketParam = (DeskMakeOrderTicketParam) ticketPrintParam;
                    } else if (ticketPrintParam instanceof OrderTicketParam) {
                        mDeskMakeOrderTicketParam = ((OrderTicketParam)ticketPrintParam).getKitchenOrderTicketParam();
                    }

                    if (mDeskMakeOrderTicketParam == null) {
                        Logger.t(TAG).d("厨打单打印 ### 后厨打印参数获取异常，打印失败 ### mDeskMakeOrderTicketParam = null");
                        return;
                    }

                    if(!mDeskMakeOrderTicketParam.isNeedPrint()){
                        return;
                    }

                    // convert builds a fresh KitchenTicketParam; its count is copied from the base
                    // param and the printer's name is stored on it.
                    mKitchenTicketParam = DeskMakeOrderTicketParam.convert(mDeskMakeOrderTicketParam);
                    if (mKitchenTicketParam == null) {
                        Logger.t(TAG).d("厨打单打印 ### 后厨打印参数获取异常，打印失败 ### mKitchenTicketParam = null");
                        return;
                    }
                    mKitchenTicketParam.setPrintCount(baseTicketPrintParam.getPrintCount()); //取小票打印张数
                    mKitchenTicketParam.setPrinterName(connFeature.getName()); //标记打印机名字
                    // Filtering removes the commodities this config, for this shop and its
                    // commodity-type setting, should not print; if none remain, nothing is sent to
                    // this printer.
                    KitchenPrintFilter.filterCommodities(mKitchenTicketParam, item.getCfgId(), SessionManager.getSession().getShopId(), item.getPrintCommodityType());
                    if (CollectionUtil.isEmpty(mKitchenTicketParam.getCommodities())) {
                        Logger.t(TAG).d("厨打单打印 ### 当前打印的商品都不需要打印，该打印机配置本次操作结束");
                        return;
                    }
                }
            }
        }

        // The callback needs a final local, so the mutable variable is copied here.
        final KitchenTicketParam kitchenTicketParam = mKitchenTicketParam;
        // A connection type that ConnTypeMapper cannot map gives null, and the method returns
        // without connecting, waiting or signalling.
        final AutoConnController.ConnType connType = ConnTypeMapper.toConnType(connFeature.getType());
        Logger.t(TAG).d("当前打印机连接类型 ### connType = " + connType);
        if (connType == null) {
            return;
        }

        // 调用WT服务SDK分发打印
        WtPrinterSdk.getInstance().connect(connType, connFeature, new ConnectCallback() {
            @Override
            public void onConnSuccess() {
                Logger.t(TAG).d(TicketPrinterHelper.getConnTypeName(connFeature) + " 连接成功");
                if (isTicketMode) {
                    // 进入票据模式
                    boolean isNeedOpenBox1 = (isOpenBox && item.isRelationMoneyBox()) ? true : false;

                    // Taken for Bluetooth whose baudrate is not a low-power one. Here print is
                    // always called, with the print and cut flags switched off when only the box
                    // is to be opened.
                    if (isClassicBluetooth(connType, connFeature)) {
                        Logger.t(TAG).d("打印小票 ### 低功耗蓝牙打印机操作（包含了钱箱、小票、切纸）");

                        // 钱箱操作1 : 开钱箱
                        if (isNeedOpenBox1) {
                            WtPrinterSdk.getInstance().openBox(connType.getType());
                        }

                        // 非厨打小票打印
                        if (item.getTicketPointType() == 0) {
                            Logger.t(TAG).d("打印小票 ### 收银点打印");
                            BaseTicketParam baseTicketParam;
                            // A null param becomes an empty BaseTicketParam so the flags can still
                            // be sent; a non-null param is cast, so it must be a BaseTicketParam.
                            if (ticketPrintParam == null) {
                                baseTicketParam = new BaseTicketParam();
                            } else {
                                baseTicketParam = (BaseTicketParam) ticketPrintParam;
                            }
                            // 不开钱箱；仅开钱箱时不打印小票、不切纸
                            applyPrintFlags(baseTicketParam, false, !isOnlyOpenBox);

                            // 小票打印操作
                            WtPrinterSdk.getInstance().print(connFeature, baseTicketParam);
                        } else {
                            Logger.t(TAG).d("打印小票 ### 后厨打印");
                            applyPrintFlags(kitchenTicketParam, false, !isOnlyOpenBox);

                            // 调用WT统一服务SDK 框架进行小票打印处理
                            WtPrinterSdk.getInstance().print(connFeature, kitchenTicketParam);
                        }

                        WtPrinterSdk.getInstance().disconnect(connFeature.getType());
                    } else {
                        Logger.t(TAG).d("打印小票 ### 非低功耗蓝牙打印机操作（包含了钱箱、小票、切纸）");
                        // 钱箱操作1 : 开钱箱
                        if (isNeedOpenBox1) {
                            WtPrinterSdk.getInstance().openBox(connType.getType());
                        }

                        // Returning here leaves the callback before the disconnect, the pause and
                        // the done signal below.
                        if (isOnlyOpenBox) {
                            // 如果只开钱箱则返回
                            return;
                        }

                        // 非厨打小票打印
                        if (item.getTicketPointType() == 0) {
                            Logger.t(TAG).d("打印小票 ### 收银点打印");
                            // Only Bluetooth connections have their flags reset before printing;
                            // other connections send the param as it was built.
                            if(isBluetooth(connType)){
                                applyPrintFlags((BaseTicketParam) ticketPrintParam, false, true);
                            }
                            // 小票打印操作
                            WtPrinterSdk.getInstance().print(connFeature, ticketPrintParam);
                        } else if (item.getTicketPointType() == 1) {
                            Logger.t(TAG).d("打印小票 ### 后厨打印");
                            if(isBluetooth(connType)){
                                applyPrintFlags(kitchenTicketParam, false, true);
                            }
                            WtPrinterSdk.getInstance().print(connFeature, kitchenTicketParam);
                        }

                        WtPrinterSdk.getInstance().disconnect(connFeature.getType());
                    }
                } else if (labelParams != null) {
                    // 进入标签模式
                    for (LabelParam labelParam : labelParams) {
                        WtPrinterSdk.getInstance().print(connFeature, labelParam);
                    }
                }
                // The 500 ms pause comes before the done signal, so a waiting worker resumes only
                // after it.
                try {
                    // 延迟500ms
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 发送打印完成信号
                signalPrintDone(isLowPowerBluetooth(connType, connFeature));
            }

            @Override
            public void onConnError(int errorCode, String error) {
                Logger.t(TAG).d(TicketPrinterHelper.getConnTypeName(connFeature) + " 连接失败" + " ### code = " + errorCode + "  message = " + error);
                // A failed connection also signals, so the waiting worker does not sit out the
                // full 10 seconds.
                ToastCommom.ToastShow(error);

                // 发送信号
                signalPrintDone(isLowPowerBluetooth(connType, connFeature));
            }
        });

        // 低功耗蓝牙时阻塞等待本次打印完成（最长10s）
        awaitPrintDone(isLowPowerBluetooth(connType, connFeature));
    }

    /**
     * True only for Bluetooth whose baudrate BluetoothBaudrateUtils reports as low-power; the
     * feature must be non-null for Bluetooth types.
     */
    private boolean isLowPowerBluetooth(AutoConnController.ConnType connType, DevConnFeature feature) {
        if(connType == null) return false;

        if (connType == AutoConnController.ConnType.TYPE_BLUETOOTH && BluetoothBaudrateUtils.isLowPowerBaudrate(feature.getBaudrate())) {
            return true;
        }

        return false;
    }

    /**
     * The lock is held around signal as Condition requires; signal wakes at most one waiting
     * thread.
     */
    private void signalPrintDone(boolean isSignal) {
        if (isSignal) {
            try {
                /* 打印结束主动发送信号Signal打破线程阻塞，继续下一轮打印 */
                printSync.lock.lock();
                printSync.condition.signal();//尝试唤醒一个处于阻塞状态的线程
                printSync.lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * await releases printSync.lock while waiting and takes it back before returning, so a
     * callback on another thread can take the lock and signal.
     */
    private void awaitPrintDone(boolean isAwait) {
        if (isAwait) {
            try {
                /* 核心线程10s阻塞等待 */
                printSync.lock.lock();
                Logger.t(TAG).d("打印核心线程进入阻塞状态，等待当前次打印完成...");
                printSync.condition.await(10000, TimeUnit.MILLISECONDS);//当前线程进入等待状态直到10s或者被唤醒
                Logger.t(TAG).d("打印核心线程已唤醒状态，继续进行下一配置的打印...");
                printSync.lock.unlock();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For Bluetooth this is the opposite of isLowPowerBluetooth; for any other type, or null, both
     * return false.
     */
    public static boolean isClassicBluetooth(AutoConnController.ConnType connType, DevConnFeature feature) {
        if(connType == null) return false;

        if (connType == AutoConnController.ConnType.TYPE_BLUETOOTH && !BluetoothBaudrateUtils.isLowPowerBaudrate(feature.getBaudrate())) {
            return true;
        }

        return false;
    }

    public static boolean isBluetooth(AutoConnController.ConnType connType){
        if(connType == null) return false;

        if (connType == AutoConnController.ConnType.TYPE_BLUETOOTH) {
            return true;
        }

        return false;
    }

    /**
     * 设置小票参数中: 开钱箱、打印小票、切纸
     *
     * @param printParam
     * @param isOpenBox
     * @param isPrintTicket
     * @return 调整后小票参数
     */
    private BaseTicketParam applyPrintFlags(BaseTicketParam printParam, boolean isOpenBox, boolean isPrintTicket) {
        BaseTicketParam newParam = printParam;
        if (printParam == null) {
            newParam = new BaseTicketParam();
        }

        newParam.setOpenBox(isOpenBox);
        newParam.setPrintTicket(isPrintTicket);
        newParam.setCutPaper(isPrintTicket);
        return newParam;
    }

    /**
     * A non-kitchen-point config, or a param that is not a BaseTicketParam, gives null, which
     * dispatchPrint treats as a non-kitchen job.
     */
    private DeskMakeOrderTicketParam toDeskOrderParam(TicketPrinterCfgModel item, BasePrintParam ticketPrintParam) {
        DeskMakeOrderTicketParam dmoParam = null;
        if (ticketPrintParam != null && ticketPrintParam instanceof BaseTicketParam && item.getTicketPointType() == 1) {
            if (ticketPrintParam instanceof DeskMakeOrderTicketParam) {
                dmoParam = (DeskMakeOrderTicketParam) ticketPrintParam;
            } else if (ticketPrintParam instanceof OrderTicketParam) {
                dmoParam = ((OrderTicketParam) ticketPrintParam).getKitchenOrderTicketParam();
            }
        } else {
            return null;
        }
        return dmoParam;
    }

    /**
     * Only types 1, 2, 3, 4 and 6 count as kitchen tickets; any other value, or a null param, does
     * not.
     */
    private boolean isKitchenTicketType(DeskMakeOrderTicketParam dmoParam) {
        if (dmoParam == null) {
            return false;
        }
        boolean isKitchenTicket = false;
        final int type = dmoParam.getType();
        isKitchenTicket = type == 1
                || type == 2
                || type == 3
                || type == 4
                || type == 6;
        return isKitchenTicket;
    }

    /**
     * Copies only the order header fields listed here plus one commodity; the print count is set
     * later in printToDevice. The list from Arrays.asList has a fixed size.
     */
    private DeskMakeOrderTicketParam copyOrderWithCommodity(Commodity commodity, DeskMakeOrderTicketParam dmoParam) {
        DeskMakeOrderTicketParam newParam = new DeskMakeOrderTicketParam();
        newParam.setOrderNo(dmoParam.getOrderNo());
        newParam.setSettleDate(dmoParam.getSettleDate());
        newParam.setDeskNumber(dmoParam.getDeskNumber());
        newParam.setCardNumber(dmoParam.getCardNumber());
        newParam.setOrderRemark(dmoParam.getOrderRemark());
        newParam.setDinnerType(dmoParam.getDinnerType());
        newParam.setShouldReceiveAmount(dmoParam.getShouldReceiveAmount());

        newParam.setType(dmoParam.getType());
        newParam.setOrderType(dmoParam.getOrderType());
        newParam.setRefundReason(dmoParam.getRefundReason());
        newParam.setNeedPrint(dmoParam.isNeedPrint());
        newParam.setTakeMealsNumber(dmoParam.getTakeMealsNumber());

        // The commodity is cloned so that clearing its serial number leaves the original untouched
        // for the whole-order ticket.
        Commodity newCommodity = commodity.clone();
        newCommodity.setSerialNumber(null);
        newParam.setCommodities(Arrays.asList(newCommodity));

        return newParam;
    }

}
