/*
 * Finds a network scale by a UDP probe, opens one TCP connection to it and streams three kinds of
 * data over it, one command per reply: label commands, hot key commands and product (PLU)
 * commands. Each upload method sends a single command and is meant to be called again from the
 * matching reply callback, so the counters carry progress between calls and reset to zero once a
 * call finds the sequence finished. Replies are routed by messageType, which the first call of
 * each upload sets, to the callback method for that kind of upload. The TCP connector sits in a
 * static field shared by every instance: a newer connect replaces it for all handlers, and
 * disconnect on any handler closes and clears it.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.CollectionUtil;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.DaHuaDataParam;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.fenbenor.electricscale.conn.UDPConnector;
import com.fenbenor.electricscale.conn.TCPConnectNotify;
import com.fenbenor.electricscale.conn.TCPConnector;
import com.dravivia.pos.main.utils.ByteUtil;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.callback.ScaleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 大华电子秤 上传数据 操作类
 */

public class ScaleUploadHandler {

    /**
     * Shared across all instances; null before the first connect and after a disconnect that found
     * it connected.
     */
    private static TCPConnector connector;
    private static final int TYPE_NONE = 0;                              //无 消息类型
    private static final int TYPE_LABEL = 1;                             //标签 消息类型
    private static final int TYPE_HOT_KEY = 2;                          //热键 消息类型
    private static final int TYPE_PLU = 3;                               //商品 消息类型
    /**
     * Each counter is the index of the next command to send in its sequence; it moves forward on
     * every send and goes back to 0 only when a call finds the sequence exhausted.
     */
    private int labelCounter = 0;                                            //标签计数器
    private int hotKeyCounter = 0;                                           //热键计数器
    private int pluCounter = 0;                                              //商品计数器
    /**
     * Chooses which callback receives a TCP reply; TYPE_NONE, the state until an upload starts,
     * drops replies without notifying anyone.
     */
    private int messageType = TYPE_NONE;                                     //消息类型
    private ScaleCallback callback = null;
    List<DaHuaDataParam> hotKeys = new ArrayList<>();
    List<DaHuaDataParam> pluList = new ArrayList<>();

    private String ipAddress = null;
    /**
     * Used only together with a set ipAddress; a scanned scale supplies its own server port
     * instead.
     */
    private int port = 4001;

    /**
     * 扫描（网络中）的电子秤
     *
     * @param ip ip地址
     * @return 扫描到的电子秤信息列表
     */
    public List<ElectricScaleBean2> scan(String ip) {
        try {
            // Sends a one-byte probe over UDP to the given address and turns each returned
            // datagram into one scale bean, in the order the replies arrive.
            byte[] data = ByteUtil.hexStringToBytes("57");
            UDPConnector sender = new UDPConnector(ip);
            List<byte[]> results = sender.send(data);
            List<ElectricScaleBean2> esBeans = new ArrayList<>(results.size());
            for (byte[] bytes : results) {
                ElectricScaleBean2 esBean = new ElectricScaleBean2();
                esBean.parseFromBytes(bytes);
                esBeans.add(esBean);
            }
            return esBeans;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 连接到电子秤
     *
     * @param esBeans 电子秤列表
     */
    public void connect(List<ElectricScaleBean2> esBeans) {
        // Gives up only when there is neither a scan result nor a configured address; a set
        // address alone is enough, so an empty scan still connects to it.
        if (CollectionUtil.isEmpty(esBeans) && FormatUtils.isEmpty(ipAddress)) {
            Logger.t("EsConfiguration").d("没有扫描到大华电子秤设备,可能原因：电子秤未开启、或电子秤未连接网络");
            if (callback != null) {
                callback.onConnFail("没有扫描到大华电子秤设备,可能原因：电子秤未开启、或电子秤未连接网络");
            }
            return;
        }
        Logger.t("EsConfiguration").d("mEsBeans = " + esBeans);
        String ip;
        int port;
        // A configured address wins over any scan result: with ipAddress set and two scanned
        // scales, both scans are ignored and the connection goes to ipAddress on port 4001.
        if (FormatUtils.isNotEmpty(ipAddress)) {//电子秤IP地址不为空，使用该IP
            Logger.t("EsConfiguration").d("使用指定的IP地址进行连接");
            ip = ipAddress;
            port = this.port;
        } else {//否则电子秤IP地址为空，则使用广播扫描后的IP地址
            Logger.t("EsConfiguration").d("使用广播扫描到的IP地址进行连接");
            // Only the first scanned scale is used; any others in the list are ignored.
            ElectricScaleBean2 esBean = esBeans.get(0);
            Logger.t("EsConfiguration").d("esBean = " + esBean);
            ip = esBean.getIp();
            port = esBean.getServerPort();
        }
        Logger.t("EsConfiguration").d("ip = " + ip);
        Logger.t("EsConfiguration").d("port = " + port);
        Logger.t("EsConfiguration").d("开始连接电子秤...");
        // The new connector is stored in the shared static field, replacing whatever an earlier
        // connect left there without closing it.
        connector = new TCPConnector(ip, port, new TCPConnectNotify() {

            @Override
            public void connectSuccess() {
                Logger.t("EsConfiguration").d("tcpConnector ### connectSuccess...");
                if (callback != null) {
                    callback.onConnSuccess();
                }
            }

            @Override
            public void connectFailed() {
                Logger.t("EsConfiguration").d("tcpConnector ### connectFailed...");
                if (callback != null) {
                    callback.onConnFail(null);
                }
            }

            @Override
            public void newMessageSuccess(String msg) {
                Logger.t("EsConfiguration").d("tcpConnector ### newMessageSuccess ### msg = " + msg);
                // Every reply, whatever its content, is forwarded to the callback for the upload
                // type in progress; the handler itself never inspects msg.
                switch (messageType) {
                    case TYPE_NONE:
                        break;
                    case TYPE_LABEL:
                        if (callback != null) {
                            callback.onReceivedLabelMessage(msg);
                        }
                        break;
                    case TYPE_HOT_KEY:
                        if (callback != null) {
                            callback.onReceivedHotKeyMessage(msg);
                        }
                        break;
                    case TYPE_PLU:
                        if (callback != null) {
                            callback.onReceivedPluMessage(msg);
                        }
                        break;
                }
            }

            @Override
            public void newMessageFailed() {
                Logger.t("EsConfiguration").d("tcpConnector ### newMessageFailed...");
                if (callback != null) {
                    callback.onReceivedFailMessage();
                }
            }
        });
        connector.connect();
    }

    /**
     * 上传标签
     */
    public void uploadLabels() {
        // Logs and returns if connect() was never called or disconnect() has run, because the
        // shared connector is then null.
        if (connector == null || !connector.isConnected()) {
            Logger.t("EsConfiguration").d("上传标签 ### 设备未连接...");
            return;
        }
        // Only the first call of a sequence switches reply routing to labels.
        if (labelCounter == 0) {
            Logger.t("EsConfiguration").d("连接成功，开始上传标签...");
            messageType = TYPE_LABEL;
        }
        // Label commands are taken from DaHuaConfig2.HOT_KEY_COMMANDS: if it holds N entries,
        // calls 1 to N send entries 0 to N-1, and call N+1 reports the finish and resets the
        // counter.
        if (labelCounter < DaHuaConfig2.HOT_KEY_COMMANDS.length) {
            Logger.t("EsConfiguration").d("上传标签 ### counter = " + labelCounter);
            // The label type comes from the shared preference EsDaHuaLabelType; with 0 (unset) the
            // call returns without sending and without any callback, so the caller waiting on a
            // reply hears nothing more.
            int labelType = (Integer) SPGlobalUtils.get("EsDaHuaLabelType", 0);
            if (labelType == 0) {
                Logger.t("EsConfiguration").d("上传标签 ### 上传失败，未选择标签类型...");
                return;
            }
            String label = null;
            if (labelType == 1) {
                label = "!0T00A40300302060000000000000000003103180000000000000000000000000000000000003115183127183125053130090000000000000000000000000000000000000000000000000307290700000007\n";
            } else if (labelType == 2) {
                label = "!0T00A40300302060000000000000000000000000000000000000000000000003103183115180000003127183125053130090000000000000000000000000000000000000000000000000307290700000007\n";
            }
            // Slots 0, 1 and the last slot of the shared static array are rewritten on every call
            // before indexing, so the chosen label type is in slot 0 by the time it is sent.
            DaHuaConfig2.HOT_KEY_COMMANDS[0] = label;
            DaHuaConfig2.HOT_KEY_COMMANDS[1] = "!0R00A000000030213031313033013000000000000000000000000000000000000000000000000000000000000000000031913000000000000000000030813000000032213000000000000000000000000000000000000000000000000000000000000\n";
            DaHuaConfig2.HOT_KEY_COMMANDS[DaHuaConfig2.HOT_KEY_COMMANDS.length - 1] = "!0O010503010502000100000100010001000000000000000001\n";
            try {
                // Post-increment: the counter moves past this entry even if the send then throws.
                String data = DaHuaConfig2.HOT_KEY_COMMANDS[labelCounter++];
                Logger.t("EsConfiguration").d("上传标签 ### data = " + data);
                connector.send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.t("EsConfiguration").d("上传标签 ### 上传完成...");
            // Resetting lets a later uploadLabels() call start a fresh sequence on the same
            // handler.
            labelCounter = 0;
            if (callback != null) {
                callback.onUploadLabelFinish();
            }
        }
    }

    /**
     * 上传热键
     */
    public void uploadHotKeys() {
        if (connector == null || !connector.isConnected()) {
            Logger.t("EsConfiguration").d("上传热键 ### 设备未连接...");
            return;
        }
        if (hotKeyCounter == 0) {
            Logger.t("EsConfiguration").d("开始上传热键...");
            messageType = TYPE_HOT_KEY;
        }
        // The command list is rebuilt from hotKeys for this length check and again for the fetch,
        // so changes to the list between calls change both how many commands are sent and what
        // they contain.
        if (hotKeyCounter < DaHuaCommandBuilder.buildHotKeyCommands(hotKeys).size()) {
            Logger.t("EsConfiguration").d("上传热键 ### hotKeyCount = " + hotKeyCounter);
            try {
                String data = (String) DaHuaCommandBuilder.buildHotKeyCommands(hotKeys).get(hotKeyCounter++);
                Logger.t("EsConfiguration").d("上传热键 ### data = " + data);
                connector.send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.t("EsConfiguration").d("上传热键 ### 上传完成...");
            hotKeyCounter = 0;
            if (callback != null) {
                callback.onUploadHotkeyFinish();
            }
        }
    }

    /**
     * 上传商品
     */
    public void uploadPlu() {
        if (connector == null || !connector.isConnected()) {
            Logger.t("EsConfiguration").d("上传热键 ### 设备未连接...");
            return;
        }
        if (pluCounter == 0) {
            Logger.t("EsConfiguration").d("开始上传商品...");
            messageType = TYPE_PLU;
        }
        Logger.t("EsConfiguration").d("上传商品 ### pluCount = " + pluCounter);
        // Progress is reported before the end check, as (total, items sent so far): with two items
        // the calls report (2,0) and send item 0, report (2,1) and send item 1, then report (2,2)
        // and finish; an empty list reports (0,0) and finishes at once.
        if (callback != null) {
            callback.onUploadPluProgress(pluList.size(), pluCounter);
        }
        if (pluCounter >= pluList.size()) {
            Logger.t("EsConfiguration").d("上传商品 ### 上传完成...");
            pluCounter = 0;
            if (callback != null) {
                callback.onUploadPluFinish();
            }
            return;
        }
        DaHuaDataParam dataParam = pluList.get(pluCounter++);
        Logger.t("EsConfiguration").d("上传商品 ### electricScaleDataParam = " + dataParam);
        String goodsName = dataParam.getName();
        // Each product becomes one command built from its plu2 value, selling price and name.
        String plu = DaHuaCommandBuilder.buildBalanceCommand(dataParam.getPlu2(), dataParam.getSellingPrice(), goodsName);
        Logger.t("EsConfiguration").d("plu = " + plu);
        try {
            connector.send(plu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 断开电子秤 连接
     */
    public void disconnect() {
        // Only a connected connector is closed and cleared; one that is not connected stays in the
        // static field.
        if (connector != null && connector.isConnected()) {
            Logger.t("EsConfiguration").d("断开电子秤连接...");
            connector.close();
            connector = null;
        }
    }

    private void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setCallback(ScaleCallback callback) {
        this.callback = callback;
    }

    public void setHotKeyList(List<DaHuaDataParam> hotKeyList) {
        // Clears the old list (unless the same list is passed again) and then takes the caller's
        // list by reference, so later changes by the caller affect the upload.
        if (hotKeys != hotKeyList) hotKeys.clear();
        hotKeys = hotKeyList;
    }

    public void setPluList(List<DaHuaDataParam> pluList) {
        // Same rule as setHotKeyList: the previous list is emptied before it is replaced, which a
        // caller still holding that list will see.
        if (this.pluList != pluList) this.pluList.clear();
        this.pluList = pluList;
    }

    /**
     * 设置ip地址
     * @param ipAddress ip地址
     */
    public void setIpAddress(String ipAddress) {
        // A non-empty value makes connect() use it with port 4001 and skip the scanned list.
        this.ipAddress = ipAddress;
    }
}
