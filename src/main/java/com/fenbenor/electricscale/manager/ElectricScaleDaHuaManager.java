/*
 * Finds a networked scale by UDP search, stores its details, then keeps a TCP connection to it and
 * pushes label texts, hotkey commands and goods records one command at a time. The work runs
 * through a single Handler keyed by message numbers. Searching runs on a worker thread, message 2
 * builds the TCPConnector with this class as its listener, and each acknowledgement arriving in
 * newMessageSuccess schedules the next send. curTabPosition selects which chain an acknowledgement
 * belongs to, while labelUploadCount, hotKeyCount and pluUploadCount index the next item to send.
 * When the hotkey chain finishes it starts the goods chain, and results are reported through
 * ElectricV2Notify.
 */
package com.fenbenor.electricscale.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenbenor.electricscale.AbstractES;
import com.fenbenor.electricscale.DaHuaConfig;
import com.fenbenor.electricscale.DaHuaTMES;
import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.bean.ElectricScaleDataParam;
import com.fenbenor.electricscale.conn.Connector;
import com.fenbenor.electricscale.conn.TCPConnectNotify;
import com.fenbenor.electricscale.conn.TCPConnector;
import com.fenbenor.electricscale.conn.UDPConnector;
import com.fenbenor.electricscale.utils.AppUtil;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.fenbenor.electricscale.utils.StringUtil;
import com.orhanobut.logger.Logger;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.bean.ElectricScaleBean2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaCommandBuilder;

import java.util.ArrayList;
import java.util.List;

/*
 * 大华电子称
 * 1、udp扫描 TCP 连接
 * 2、快捷键上传，标签上传，商品上传
 *
 * 使用 tcp上传
 * */
public class ElectricScaleDaHuaManager implements TCPConnectNotify {
    /**
     * Hotkeys to send; they are replaced wholesale by electricScaleTransferData and turned into
     * commands again on each send and each acknowledgement.
     */
    private List<ElectricScaleDataParam> mHotKeyModels = new ArrayList<>();
    /**
     * Goods that passed the filter in setUploadWeightModels; pluUploadCount indexes into this
     * list.
     */
    private List<ElectricScaleDataParam> mUploadWeightModels = new ArrayList<>();
    /**
     * Current TCP connector; it is replaced under message 2 and set to null by closeTcpConn, so a
     * send before a connection exists throws and lands in the failure branches.
     */
    private Connector business;
    boolean isAutoConnect = true;
    private static ElectricScaleDaHuaManager instance;
    private ElectricV2Notify mElectricV2Notify;
    /**
     * Tells which upload chain an acknowledgement from the scale belongs to: 0 none, 1 label
     * texts, 2 hotkeys, 3 goods.
     */
    private int curTabPosition = 0;

    /**
     * Index of the next hotkey command, post-incremented on each send.
     */
    private int hotKeyCount;
    /**
     * Set when hotkeys are queued so that the next connectSuccess starts the hotkey chain; it is
     * cleared there after one use.
     */
    private boolean uploadHotkey = false;
    int labelUploadCount;
    int pluUploadCount;

    public ElectricScaleDaHuaManager(ElectricV2Notify electricV2Notify) {
        this.mElectricV2Notify = electricV2Notify;
    }
    /**
     * Clears the label and goods counters and the pending-hotkey flag; hotKeyCount is reset in
     * electricScaleTransferData instead.
     */
    public void resetUploadStatus() {
        labelUploadCount = 0;
        pluUploadCount = 0;
        uploadHotkey = false;
    }

    /**
     * Volatile so that a write from a connection callback on one thread is seen by readers on
     * another.
     */
    volatile boolean isConnectStable;

    /*
     * 搜索电子秤
     * */
    public void findElectricScale(Context context) {
        // The search runs off the calling thread; any failure, including finding no scale, posts
        // message 0, which reports onConnectFailed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    findElectric(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /*
     通过udp扫描电子秤，必要时修改秤的网关，
     保存秤的信息后发起tcp连接
     */
    private void findElectric(Context context) throws Exception {
        isAutoConnect = false;
        curTabPosition = 0;
        //1、获取网关地址,拼接udp广和ip
        String routerIp = AppUtil.getRouterIp(context);
        // Keeps the router address up to its last dot, so a.b.c.d gives a.b.c, and passes that
        // prefix to the UDP connector.
        String broadIp = routerIp.substring(0, routerIp.lastIndexOf("."));
        Connector udpBus = new UDPConnector(broadIp);
        AbstractES aES = new DaHuaTMES(udpBus);
        List<ElectricScaleBean2> list = aES.search();
        ElectricScaleBean2 electricScaleInfo;
        if (!AppUtil.isEmpty(list)) {
            // Only the first scale found is used.
            electricScaleInfo = list.get(0);
            //1.1、设置tcp ip  同局域网修改网关
            String temp = electricScaleInfo.getIp().substring(0, electricScaleInfo.getIp().lastIndexOf("."));
            // The scale is reconfigured when the router address is empty, differs from the scale's
            // gateway, or lacks the scale's own prefix; after ipOpt is set to 1 and the info is
            // written, the search repeats and its first result replaces the old one.
            if (AppUtil.isEmpty(routerIp) || !routerIp.equals(electricScaleInfo.getGateway()) || !routerIp.contains(temp)) {
                electricScaleInfo.setIpOpt(1);
                aES.setElectricInfo(electricScaleInfo);
                list = aES.search();
                if (AppUtil.isEmpty(list)) {
                    Logger.t("dzc").d("没有扫描到大华电子称设备,可能原因：电子称未开启、或电子称未连接网络");
                    throw new Exception("没有扫描到大华电子称设备");
                }
                electricScaleInfo = list.get(0);
            }

        } else {
            Logger.t("dzc").d("没有扫描到大华电子称设备,可能原因：电子称未开启、或电子称未连接网络");
            throw new Exception("没有扫描到大华电子称设备");
        }

        //储存秤
        SPGlobalUtils.put("ELECTRIC_DAHUA_INFO", GsonFactory.getDefault().toJson(electricScaleInfo));
        // Posts message 2, so the TCP connector is built on the handler's thread rather than on
        // this worker thread.
        connectTCP(electricScaleInfo);
    }

    /*
     * 获取保存状态中的电子秤配置，进行连接
     * */
    public void findElectricScaleReconnect(Context context) {
        curTabPosition = 0;
        SPGlobalUtils.setContext(context);
        String info = (String) SPGlobalUtils.get("ELECTRIC_DAHUA_INFO", "");
        Logger.t("dzc").d("DaHua ### " + info.toString());
        // If nothing is saved, no connection is attempted and no callback fires.
        if (!AppUtil.isEmpty(info)) {
            ElectricScaleBean2 bean = GsonFactory.getDefault().fromJson(info, ElectricScaleBean2.class);
            connectTCP(bean);
        }
    }


    /*
     * 初始化电子秤标签大小
     * */
    public void initElectricScaleLabelSize() {
        // Starts the label chain: message 7 sends the first label text, and each acknowledgement
        // sends the next until the list is used up.
        curTabPosition = 1;
        isConnectStable = false;
        handler.sendEmptyMessage(7);
    }

    /**
     * 上传数据（快捷键、商品）
     *
     * @param hotkeys 快捷键明细
     */
    public void electricScaleTransferData(List<ElectricScaleDataParam> hotkeys, Context context) {
        // Replaces the previous hotkeys with the given ones.
        this.mHotKeyModels.clear();
        // Copies the entries rather than keeping the caller's list.
        for (ElectricScaleDataParam key : hotkeys) {
            this.mHotKeyModels.add(key);
        }
        // The connection only starts when message 2 is handled, so when this is called on the
        // handler's thread the flags below are set before connectSuccess checks uploadHotkey.
        findElectricScaleReconnect(context);
        Logger.t("dzc").d("DaHua ###  上传的热键数据 = " + mHotKeyModels);
        hotKeyCount = 0;
        curTabPosition = 2;
        uploadHotkey = true;
    }

    /*
     * 上传商品
     * */
    private void uploadWeight() {
        // An empty goods list ends the chain at once through message 15.
        if (AppUtil.isEmpty(mUploadWeightModels)) {
            handler.sendEmptyMessage(15);
            return;
        }
        // 商品名称不能包含字母
        try {
            Logger.t("dzc").d("DaHua ### pluUploadCount = " + pluUploadCount);
            // The post-increment sends the current item and leaves the count at the next; with
            // three goods, indexes 0, 1 and 2 are sent, and after the third acknowledgement 3 is
            // not below 3, so newMessageSuccess posts 15.
            ElectricScaleDataParam weightModel = mUploadWeightModels.get(pluUploadCount++);
            Logger.t("dzc").d("DaHua ### 电子秤选择当前位置" + weightModel);
            String pluName = weightModel.getName();

            String pluMessage = DaHuaCommandBuilder.buildBalanceCommand(weightModel.getPlu2(), weightModel.getSellingPrice(), pluName);
            // Names containing letters are reported through message 16 with a String tag, which
            // the handler passes on to onUploadGoodsFailed.
            if (StringUtil.judgeContainsStr(pluName)) {
                Logger.t("dzc").d("DaHua ### 传称异常 ### 传称商品名称不能包含字母");
                Message message = handler.obtainMessage(16, "ERROR_TYPE_NAME_CONTAINS_CHARACTER");
                handler.sendMessage(message);
            }
            business.send(pluMessage);
        } catch (Exception e) {
            e.printStackTrace();
            // Catches an index past the end of the list or a send on a null connector, and reports
            // the failure with a null reason.
            handler.sendEmptyMessage(16);
        }
    }

    /*
     * 连接tcp
     * */
    private void connectTCP(ElectricScaleBean2 electricScaleInfo) {
        // Carries the scale info to case 2 of the handler.
        Message message = Message.obtain();
        message.what = 2;
        message.obj = electricScaleInfo;
        handler.sendMessage(message);
    }

    /*
        开启连接
     */
    private void connectElectricScale(Connector connector) {
        // Errors from connect are only printed; they are not turned into a handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.t("dzc").d("DAHUA开启连接");
                    connector.connect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * 关闭连接
     * */
    public void closeTcpConn() {
        if (business != null) {
            try {
                business.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Cleared even when close throws, so the next message 2 always builds a fresh connector.
        business = null;
    }

    // 回调方法

    @Override
    public void connectSuccess() {
        Logger.t("dzc").d("DaHua ### 开启连接connectSuccess " + mElectricV2Notify);
        isConnectStable = true;
        mElectricV2Notify.onConnectSuccess();
        // The hotkey chain starts here, before message 4 is posted, and the flag is cleared so
        // that a later reconnect does not restart it.
        if (uploadHotkey) {
            handler.sendEmptyMessage(11);
            uploadHotkey = false;
        }
        // Message 4 calls onConnectSuccess again, this time on the handler's thread.
        handler.sendEmptyMessage(4);
    }


    @Override
    public void connectFailed() {
        Logger.t("dzc").d("DaHua ### 开启连接connectFailed");
        isConnectStable = false;
        mElectricV2Notify.onConnectFailed();
    }

    @Override
    public void newMessageSuccess(String msg) {
        Logger.t("dzc").d("DaHua ### tCP上传回掉 = " + curTabPosition + " " + labelUploadCount + " " + DaHuaConfig.LABEL_TEXT_LIST.length);
        // Each acknowledgement sends the next item of the active chain or, once that chain's
        // counter reaches its item count, posts the chain's finishing message.
        switch (curTabPosition) {
            case 1:
                //标签上传
                Logger.t("dzc").d("DaHua ### 标签上传" + handler + " " + handler.toString());
                if (labelUploadCount < DaHuaConfig.LABEL_TEXT_LIST.length) {
                    handler.sendEmptyMessage(7);
                } else {
                    handler.sendEmptyMessage(8);
                }
                break;
            case 2:
                //热键上传
                Logger.t("dzc").d("DaHua ### 热键上传");
                // The command list is rebuilt here only to get its size; with two commands, the
                // acknowledgements check 1 < 2 and then 2 < 2, so message 12 follows the second
                // send.
                if (hotKeyCount < DaHuaCommandBuilder.buildHotKeyCommands(mHotKeyModels).size()) {
                    handler.sendEmptyMessage(11);
                } else {
                    handler.sendEmptyMessage(12);
                }
                break;
            case 3:
                //PLU商品上传
                Logger.t("dzc").d("DaHua ### PLU商品上传");
                if (pluUploadCount < mUploadWeightModels.size()) {
                    handler.sendEmptyMessage(14);
                } else {
                    handler.sendEmptyMessage(15);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void newMessageFailed() {
        Logger.t("dzc").d("DaHua ### 失败-tCP上传回掉 = " + curTabPosition + " " + labelUploadCount + " " + DaHuaConfig.LABEL_TEXT_LIST.length);
        // Maps a failed send in the active chain to that chain's failure message.
        switch (curTabPosition) {
            case 1:
                //标签上传
                Logger.t("dzc").d("DaHua ### 失败-标签上传" + handler + " " + handler.toString());
                handler.sendEmptyMessage(9);
                break;
            case 2:
                //热键上传
                Logger.t("dzc").d("DaHua ### 失败-热键上传");
                handler.sendEmptyMessage(13);
                break;
            case 3:
                //PLU商品上传
                Logger.t("dzc").d("DaHua ### 失败-PLU商品上传");
                handler.sendEmptyMessage(16);
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this manager, so
     * every message case runs there.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Case 0 has no break and shares case 3's handling.
                case 0:
                    // 没有找到/连接设备
                case 3:
                    // 开启连接失败
                    mElectricV2Notify.onConnectFailed();
                    isConnectStable = false;
                    break;
                case 2:
                    //连接服务器
                    closeTcpConn();
                    ElectricScaleBean2 electricScaleBean = (ElectricScaleBean2) msg.obj;
                    Logger.t("dzc").d("DaHua ### 电子称连接信息 ### " + electricScaleBean);
                    business = new TCPConnector(electricScaleBean.getIp(), electricScaleBean.getServerPort(), ElectricScaleDaHuaManager.this);
                    connectElectricScale(business);
                    break;
                case 4:
                case 5:
                    // 开启连接成功
                    mElectricV2Notify.onConnectSuccess();
                    break;
                case 6:
                    // 连接失败
                    mElectricV2Notify.onConnectFailed();
                    break;
                case 7:
                    // 标签上传
                    Logger.t("dzc").d("DaHua ### " + DaHuaConfig.LABEL_TEXT_LIST[0] + "间隔" + DaHuaConfig.LABEL_TEXT_LIST[1]);
                    try {
                        // Post-incremented like the goods chain; newMessageSuccess compares the
                        // count with the array length.
                        business.send(DaHuaConfig.LABEL_TEXT_LIST[labelUploadCount++]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(9);
                    }
                    break;
                case 8:
                    // 标签上传成功
                    Logger.t("dzc").d("DaHua ### 标签上传成功5555555555 ");
                    // Resetting the counter makes the next label upload start from the first text.
                    labelUploadCount = 0;
                    mElectricV2Notify.onUploadLabelSuccess();
                    break;
                case 9:
                    //标签上传失败
                    labelUploadCount = 0;
                    mElectricV2Notify.onUploadLabelFailed();
                    break;
                case 11:
                    // 热键上传
                    try {
                        Logger.t("dzc").d("DaHua 热键上传 hotKeyCount = " + hotKeyCount);
                        // Rebuilds the command list, sends the entry at hotKeyCount, then advances
                        // the count.
                        business.send((String) DaHuaCommandBuilder.buildHotKeyCommands(mHotKeyModels).get(hotKeyCount++));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(13);
                    }
                    break;
                case 12:
                    // 热键上传成功，开始传称
                    curTabPosition = 3;
                    handler.sendEmptyMessage(14);
                    break;
                case 14:
                    //商品上传
                    uploadWeight();
                    break;
                case 15:
                    //商品上传成功
                    mElectricV2Notify.onUploadGoodsSuccess();
                    break;
                case 16:
                    //商品上传失败
                    if (msg.obj != null && msg.obj instanceof String) {
                        String content = (String) msg.obj;
                        mElectricV2Notify.onUploadGoodsFailed(content);
                    } else {
                        mElectricV2Notify.onUploadGoodsFailed(null);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /*
     * 设置电子秤回调
     * */
    public void setElectricV2Notify(ElectricV2Notify electricV2Notify) {
        // Replaces the listener used by every callback and handler case.
        this.mElectricV2Notify = electricV2Notify;
    }

    /**
     * 传入未过滤数据
     * @param data List<ElectricScaleDataParam>
     */
    public void setUploadWeightModels(List<ElectricScaleDataParam> data){
        // A null list leaves the previous goods untouched.
        if (data == null){
            return;
        }
        mUploadWeightModels.clear();
        for (ElectricScaleDataParam param : data){
            // Entries missing a name, a plu2 code or a selling price are dropped, so they never
            // reach uploadWeight.
            if (!AppUtil.isEmpty(param.getName()) && !AppUtil.isEmpty(param.getPlu2()) && param.getSellingPrice() != null){
                mUploadWeightModels.add(param);
            }
        }
        Logger.t("dzc").d("DaHua ###  上传商品数据数据 = " +mUploadWeightModels);
    }
}
