/*
 * Checks two kinds of scale connection and manages label size and hotkey uploads for them. The
 * first scale is found through ConnectConfig, either over a serial path and baud rate or as a
 * PL2303 USB device. The second is a DaHua or DingJian type picked by selectScaleType and reached
 * through ElectricV2Manager. Manager callbacks reach the UI as handler messages 4/6, and the
 * static post methods broadcast EventBus ids 8–11 to onEventMainThread. Each probe closes its link
 * once a result arrives. electronicType (0 DaHua, 1 DingJian, 2 none) picks the label preference
 * key, the upload slot and whether hotkey upload is allowed, and isUploadingHotKey suspends the
 * visibility teardown and reprobe around the hotkey activity.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.helper.electronic.StubUsbHelper;
import com.dravivia.pos.main.helper.newelec.ElectricV2Manager;
import com.dravivia.pos.main.helper.newelec.label.upload.LabelUploadTask;
import com.dravivia.pos.presentation.view.activity.ElectronHotKeyUploadActivity;
import com.dravivia.pos.presentation.view.adapter.setting.SpinnerPopupWindow;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ElectronicBalanceLabelUploadDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ElectronicConnectDialog;
import com.dravivia.pos.presentation.view.dialog.setting.ValuationBalanceDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.weight.serial.DaHuaAscHandler;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingElectronicBalanceFragment extends BaseMainFragment<SettingElectronicBalanceEvent> implements View.OnClickListener, ElectricV2Notify {
    String logTag = getClass().getSimpleName();
    //线程通讯
    Handler handler = new Handler() {

        // Runs on the looper of the thread that built the fragment, so ElectricV2Notify callbacks
        // only touch views from here. Messages 4 and 5 mark the scale connected, hide the loading
        // dialog and redraw the status text; 6 marks it disconnected. Every case then closes the
        // manager, so a successful probe does not keep the link open.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    Logger.t("dzc").d("SettingElectronicBalanceFragment 设备重连成功");
                    hideLoading();
                    //修改为已连接状态
                    isDeviceConnected = true;
                    refreshConnectUi(true);
                    closeConnection();
                    break;
                case 4:
                    Logger.t("dzc").d("SettingElectronicBalanceFragment 设备连接成功");
                    isDeviceConnected = true;
                    hideLoading();
                    refreshConnectUi(true);
                    closeConnection();
                    break;
                case 6:
                    Logger.t("dzc").d("SettingElectronicBalanceFragment 设备连接失败");
                    isDeviceConnected = false;
                    //修改为未接入界面
                    refreshConnectUi(false);
                    closeConnection();
                    break;
                default:
                    break;
            }
        }
    };
    private TextView connectStatusText;
    private TextView barcodeBalanceText;
    private TextView labelSizeText;
    private TextView transferBalanceText;
    private ImageView codeImage;

    /**
     * Serial client for ConnectConfig type 2; a new one is made on each refreshConnection and it
     * is disconnected in onSupportInvisible.
     */
    private DaHuaSerialConnector daHuaScaleClient;

    private SpinnerPopupWindow settingAdapter;
    private LabelUploadTask labelUploadTask;
    private ElectronicBalanceLabelUploadDialog labelUploadDialog;
    // 记录选中的标签尺寸
    private String selectedLabelSize;
    /**
     * Manager for the current probe; closeConnection closes it and sets it back to null.
     */
    private ElectricV2Manager electricManager;

    //大华标签尺寸设置列表选择数据
    private List<String> daHuaLabelSizes = Arrays.asList("40x30mm");
    //鼎健标签尺寸设置列表选择数据
    private List<String> dingJianLabelSizes = Arrays.asList("40x30mm", "56x40mm");

    private List<String> cachedLabelSizes = new ArrayList<String>();

    /**
     * 0 is DaHua, 1 is DingJian and 2 means no type picked yet; only a selectScaleType result of 0
     * or 1 changes it.
     */
    private int electronicType = 2;
    /**
     * Label slot handed to LabelUploadTask.upload: 1 for DaHua, dialog position plus one for
     * DingJian.
     */
    private int uploadIndex;
    /**
     * Last known state, passed to ElectronicConnectDialog when that row is tapped.
     */
    boolean isDeviceConnected = false;
    private String scaleIp = "";
    public static SettingElectronicBalanceFragment newInstance() {
        return new SettingElectronicBalanceFragment();
    }

    @Override
    protected void initViews() {
        // findViews must run before initConnection, whose results end up in refreshConnectUi
        // writing to the views it looks up.
        initToolbar();
        findViews();
        bindClickListeners();
        initConnection();
    }

    /**
     * Set when the hotkey activity opens. The next onSupportInvisible then leaves connections
     * alone, and the next onSupportVisible clears it and skips reprobing, so one trip to that
     * activity causes no reconnect.
     */
    private boolean isUploadingHotKey = false;

    /**
     * Shows not connected first and only replaces that text from onConnected, with the serial path
     * in front. The client is disconnected right away so the port is freed.
     */
    private void refreshConnection() {
        ConnectConfig.initContext(context);
        if (ConnectConfig.getConnectType() == 2) {
            final String address = ConnectConfig.getSerialDevicePath();
            final int baudRate = ConnectConfig.getBaudRate();
            connectStatusText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            daHuaScaleClient = new DaHuaSerialConnector();
            daHuaScaleClient.connect(address, baudRate, new DaHuaAscHandler.OnResultCallback() {
                @Override
                public void onConnected() {
                    Logger.d("大华计价秤 onConnected ### 连接成功");

                    connectStatusText.setText(address + resources.getString(R.string.txt_tv_electronic_connected));
                    daHuaScaleClient.disconnect();
                }

                @Override
                public void onDisConnect() {
                    Logger.d("大华计价秤 onConnected ### 已断开连接");
                }

                @Override
                public void onSuccess(String weight) {
                    Logger.d("大华计价秤 onSuccess ### weight = " + weight);
                }

                @Override
                public void onError(String msg) {
                    Logger.d("大华计价秤 onError ### msg = " + msg);
                }
            });
        } else {
            // Only the first PL2303 device is named; with two found, entry 1 is not shown.
            List<Pl2303Device> devList = new StubUsbHelper(context).SearchPL2303Driver();
            if (devList.size() > 0) {
                connectStatusText.setText(devList.get(0).getDeviceName() + resources.getString(R.string.txt_tv_electronic_connected));
            } else {
                connectStatusText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            }
        }
    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {
        // EventBus calls this on the main thread, so any code can send these ids. 8 and 9 redraw
        // the connection status, 10 and 11 finish a label size set, and other ids are ignored.
        switch (event.getEventId()) {
            case 8:
                Logger.t("dzc").d("onEventMainThread ### TYPE_ELECTRONIC_CONNECTION_SUCCESS");
                refreshConnectUi(true);
                break;
            case 9:
                Logger.t("dzc").d("onEventMainThread ### TYPE_ELECTRONIC_CONNECTION_FAIL");
                refreshConnectUi(false);
                break;
            case 10:
                Logger.t("dzc").d("onEventMainThread ### TYPE_ELECTRONIC_LABLE_SIZE_SET_SUCCESS");
                onLabelSizeSet(true);
                break;
            case 11:
                Logger.t("dzc").d("onEventMainThread ### TYPE_ELECTRONIC_LABLE_SIZE_SET_FAIL");
                onLabelSizeSet(false);
                break;
        }
    }

    /**
     * 发通知，刷新电子秤连接状态
     *
     * @param isConnectSuccess 是否连接成功
     */
    public static void postConnectStatus(boolean isConnectSuccess) {
        // Static so callers need no reference to this fragment; true posts id 8, false posts id 9.
        Logger.t("dzc").d("updateElectronicConnStatus4Ui ### isConnectSuccess = " + isConnectSuccess);
        EventBus.getDefault().post(new SettingElectronicBalanceEvent(isConnectSuccess ? 8
                : 9));
    }

    /**
     * 发通知，刷新标签尺寸设置状态
     *
     * @param isSuccess 是否成功
     */
    public static void postLabelSizeStatus(boolean isSuccess) {
        // true posts id 10 and false posts id 11; on 10 the receiver saves the chosen size for the
        // current type.
        EventBus.getDefault().post(new SettingElectronicBalanceEvent(isSuccess ? 10
                : 11));
    }

    private void findViews() {
        connectStatusText = (TextView) findRootChildView(R.id.tv_valuation_balance);
        barcodeBalanceText = (TextView) findRootChildView(R.id.tv_bardcode_balance);
        labelSizeText = (TextView) findRootChildView(R.id.tv_40x30);
        transferBalanceText = (TextView) findRootChildView(R.id.tv_transfer_balance);

        codeImage = (ImageView) findRootChildView(R.id.im_code);
    }

    private void bindClickListeners() {
        // All four rows share onClick, which tells them apart by view id.
        findRootChildView(R.id.ll_valuation_balance).setOnClickListener(this);
        findRootChildView(R.id.ll_bardcode_balance_connect).setOnClickListener(this);
        findRootChildView(R.id.ll_label_upload).setOnClickListener(this);
        findRootChildView(R.id.ll_transfer_balance).setOnClickListener(this);
    }

    private void loadLabelSize() {
        // Refreshes electronicType and seeds selectedLabelSize from that type's preference, with
        // the first list entry as default. The text, though, reads getLabelSizeCache, whose
        // default is empty, so a size never saved shows the not-uploaded hint rather than 40x30mm.
        // Any other type leaves both fields as they were.
        int type = ElectricScaleManager.getInstance().selectScaleType(context);
        if (type == 0) {
            electronicType = 0;
            selectedLabelSize = (String) SPGlobalUtils.get("DaHuaSetLabelSize", daHuaLabelSizes.get(0));
        } else if (type == 1) {
            electronicType = 1;
            selectedLabelSize = (String) SPGlobalUtils.get("DingJianSetLabelSize", dingJianLabelSizes.get(0));
        }

        Logger.t("dzc").d("mSelecteElectronicLabelSize = "
                + selectedLabelSize);
        String size = getLabelSizeCache();
        labelSizeText.setText(TextUtils.isEmpty(size) ? resources.getString(R.string.setting_electronic_label_no_upload_hint) : size);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_valuation_balance:
                ValuationBalanceDialog dialog = new ValuationBalanceDialog(context);
                dialog.show();
                // Once the dialog returns a result, the first scale is probed again so its status
                // text matches the new settings.
                dialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object data) {
                        refreshConnection();
                    }
                });
                break;
            case R.id.ll_bardcode_balance_connect:
                ElectronicConnectDialog dialogs = new ElectronicConnectDialog(context);
                // The dialog gets the type and last known state; nothing is reprobed here.
                dialogs.setConnectState(electronicType, isDeviceConnected);
                dialogs.show();
                break;
            case R.id.ll_label_upload:
                // 弹框设置尺寸再上传
                showLabelUploadDialog();
                break;
            case R.id.ll_transfer_balance:
                Logger.t("dzc").d("Electronictype::" + electronicType + "  IP::" + scaleIp);
                // With no type picked, hotkey upload is refused with a hint.
                if (electronicType == 2) {
                    Logger.t("dzc").d(resources.getString(R.string.txt_tv_electronic_please_go_to_connect));
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_please_go_to_connect));
                } else {
                    // A saved label size for the current type is also required; the break leaves
                    // the switch without starting the activity.
                    if (TextUtils.isEmpty(getLabelSizeCache())) {
                        Logger.t("dzc").d("请先上传标签");
                        ToastCommom.ToastShow(resources.getString(R.string.setting_electronic_label_upload_hint));
                        break;
                    }
                    intent = new Intent(getActivity(), ElectronHotKeyUploadActivity.class);
                    intent.putExtra("Electronictype", electronicType);
                    intent.putExtra("ip", scaleIp);
                    startActivity(intent);
                    // Set after startActivity so the onSupportInvisible that follows keeps the
                    // connection state.
                    isUploadingHotKey = true;
                }
                break;
        }
    }

    private void showLabelUploadDialog() {
        // Runs first so electronicType is current before the dialog is built for that type.
        loadLabelSize();
        labelUploadDialog = new ElectronicBalanceLabelUploadDialog(context, electronicType);
        labelUploadDialog.show();
        labelUploadDialog.setLabelType(electronicType);
        labelUploadDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
            @Override
            public void onResult(Object data) {
                // Results that are null or not an UploadResult are dropped.
                if (data == null) {
                    return;
                }

                if (data instanceof ElectronicBalanceLabelUploadDialog.UploadResult) {
                    ElectronicBalanceLabelUploadDialog.UploadResult uploadResult = (ElectronicBalanceLabelUploadDialog.UploadResult) data;
                    onLabelUploaded(uploadResult);
                }
            }
        });
    }

    /**
     * 标签尺寸上传完成
     *
     * @param result 标签尺寸和上传标签尺寸的指令
     */
    private void onLabelUploaded(ElectronicBalanceLabelUploadDialog.UploadResult result) {
        // DaHua always uploads to slot 1; DingJian maps position 0 to slot 1 and position 1 to
        // slot 2. Only DingJian shows the uploading dialog before the task starts. With type 2
        // only selectedLabelSize changes and nothing uploads.
        if (result == null) return;

        selectedLabelSize = result.getSize();
        if (electronicType == 0) {
            uploadIndex = 1;
            // 标签上传
            uploadLabel();
        } else if (electronicType == 1) {
            uploadIndex = result.getPosition() + 1;
            // 标签上传
            showLoadingDialog(resources.getString(R.string.txt_tv_electronic_uploading_label));
            uploadLabel();
        }
    }

    /**
     * 标签尺寸设置完成
     *
     * @param isConnected 是否设置成功
     */
    private void onLabelSizeSet(boolean isConnected) {
        // On success the dialog closes and selectedLabelSize is saved under the current type's
        // key, which getLabelSizeCache and the hotkey check read later. On failure nothing is
        // saved, so the text keeps the earlier saved size or the hint.
        if (isConnected && labelUploadDialog != null)
            labelUploadDialog.dismiss();
        switch (electronicType) {
            case 0:
                if (isConnected) {
                    // 标签尺寸设置成功，记录大华尺寸
                    SPGlobalUtils.put("DaHuaSetLabelSize", selectedLabelSize);
                }
                break;
            case 1:
                if (isConnected) {
                    // 标签尺寸设置成功，记录鼎健尺寸
                    SPGlobalUtils.put("DingJianSetLabelSize", selectedLabelSize);
                }
                break;
        }

        String size = getLabelSizeCache();
        labelSizeText.setText(TextUtils.isEmpty(size)? resources.getString(R.string.setting_electronic_label_no_upload_hint) : size);
    }


    /**
     * 获取记录在缓存中的最新设置的标签尺寸
     */
    private String getLabelSizeCache() {
        // Returns an empty string when nothing is saved and null when electronicType is 2; callers
        // test with TextUtils.isEmpty, which treats both as empty.
        String name = null;

        switch (electronicType) {
            case 0:
                name = (String) SPGlobalUtils.get("DaHuaSetLabelSize", "");

                break;
            case 1:
                name = (String) SPGlobalUtils.get("DingJianSetLabelSize", "");

                break;
        }
        Logger.t("dzc").d("获取标签尺寸设置缓存数据 ### getLabelSizeSetCache = " + name);

        return name;
    }

    private void uploadLabel() {
        // Any earlier task is cancelled before it is replaced; the new task's progress callbacks
        // drive the shared loading dialog.
        if (labelUploadTask != null) {
            labelUploadTask.cancel();
        }

        labelUploadTask = new LabelUploadTask(context) {
            @Override
            public void showProgressTips(String resultTip) {
                showLoadingDialog(resultTip);
            }

            @Override
            public void hideProgressTips() {
                hideLoading();
            }
        };

        labelUploadTask.upload(context, uploadIndex);
    }

    /**
     * Fades the view from opaque to transparent over 300 ms at constant speed; a null view is
     * ignored.
     */
    private void fadeOutView(View view) {
        if (view == null) {
            return;
        }

        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSupportInvisible() {
        // Unless the hotkey activity is in front, leaving the screen marks both scales not
        // connected, closes the manager and disconnects the serial client. The next visible pass
        // then probes again from scratch.
        super.onSupportInvisible();
        Logger.t("dzc").d("SettingElectronicBalanceFragment onSupportInvisible  ### isUploadHotKey = "
                + isUploadingHotKey);
        if (isUploadingHotKey) return;
        isDeviceConnected = false;
        barcodeBalanceText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
        connectStatusText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
        closeConnection();
        if (daHuaScaleClient != null)
            daHuaScaleClient.disconnect();
    }

    @Override
    public void onSupportVisible() {
        // Both probes run again on each return except the first one after the hotkey activity.
        super.onSupportVisible();
        Logger.t("dzc").d("SettingElectronicBalanceFragment onSupportVisible  ### isUploadHotKey = " + isUploadingHotKey);
        if (isUploadingHotKey) {
            isUploadingHotKey = false;
            return;
        }
        refreshConnection();
        initConnection();

    }

    /**
     * Lets the go-to-connect toast appear only once per fragment instance, and only while the
     * fragment is visible.
     */
    private boolean shouldShowConnectToast = true;

    private void initConnection() {
        // Tears down any earlier manager before making a new one for the chosen type. With neither
        // type picked it shows the toast at most once and returns without connecting. The notify
        // target is set before connect so the result reaches onConnectSuccess or onConnectFailed.
        Logger.t("dzc").d("SettingElectronicBalanceFragment 初始化电子称连接...");
        closeConnection();
        electricManager = ElectricV2Manager.create();
        // 电子秤选择
        int type = ElectricScaleManager.getInstance().selectScaleType(context);
        if (type == 0) {
            electronicType = 0;
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DAHUA);
        } else if (type == 1) {
            electronicType = 1;
            electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DINGJIAN);
        } else {
            if (isVisible() && shouldShowConnectToast) {
                shouldShowConnectToast = false;
                ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_connect_fail_and_please_go_to_connect));
            }
            return;
        }
        electricManager.setElectricV2Notify(this);
        electricManager.connect("");
    }

    private void closeConnection() {
        // Setting the field to null makes repeat calls do nothing, which matters since each
        // handler case and onSupportInvisible call it.
        if (electricManager != null) {
            electricManager.closeConnect();
            electricManager = null;
        }
    }

    private void initToolbar() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance;
    }


    public void refreshConnectUi(boolean isConnectSuccess) {
        // loadLabelSize refreshes electronicType before the switch. A failure clears that type's
        // selected flag in ElectricScaleManager. For DaHua it also removes the saved
        // ELECTRIC_DAHUA_INFO preference, logging any exception so the status text still updates.
        this.isDeviceConnected = isConnectSuccess;
        loadLabelSize();
        Logger.t("dzc").d("mRefreshElecConnectUI ### isConnectSuccess = " + isConnectSuccess + "  Electronictype = " + electronicType);
        switch (electronicType) {
            case 0:
                if (isConnectSuccess) {
                    barcodeBalanceText.setText(resources.getString(R.string.txt_tv_electronic_dahua_device_connect_success));
                } else {
                    ElectricScaleManager.getInstance().dahuaSelected=0;
                    try {
                        SPGlobalUtils.remove("ELECTRIC_DAHUA_INFO");
                    }catch (Exception e){
                        Log.e(logTag,e.toString());
                    }
                    barcodeBalanceText.setText(resources.getString(R.string.txt_tv_electronic_dahua_device_connect_fail));
                }
                break;
            case 1:
                Log.e("刷新ui", isConnectSuccess + "");
                if (isConnectSuccess) {
                    barcodeBalanceText.setText(resources.getString(R.string.txt_tv_electronic_dingjian_device_connect_success));
                } else {
                    ElectricScaleManager.getInstance().dingjianSelected=0;
                    barcodeBalanceText.setText(resources.getString(R.string.txt_tv_electronic_dingjian_device_connect_fail));
                }
                break;
        }
    }

    @Override
    public void onConnectSuccess() {
        // Manager callbacks only post a message; the handler does the UI work on its own looper.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onConnectFailed() {
        handler.sendEmptyMessage(6);
    }

    @Override
    public void onUploadLabelSuccess() {

    }

    @Override
    public void onUploadLabelFailed() {

    }

    @Override
    public void onUploadHotkeySuccess() {

    }

    @Override
    public void onUploadHotkeyFailed() {

    }

    @Override
    public void onUploadGoodsSuccess() {

    }

    @Override
    public void onUploadGoodsFailed(String s) {

    }

    @Override
    public void onException() {

    }

    @Override
    public void onUploadLable() {

    }
}
