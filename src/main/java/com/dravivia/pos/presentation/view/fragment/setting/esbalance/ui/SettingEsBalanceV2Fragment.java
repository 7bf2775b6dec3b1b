/*
 * Drives the scale settings screen. It shows whether a pricing scale answers over serial or USB,
 * connects a barcode scale by IP, uploads a label size and opens the hot-key PLU transfer screen.
 * initViews binds the views and starts the IP connection once. Each time the fragment becomes
 * visible, refreshConnection probes the pricing scale again, and when it is hidden the text is
 * reset and the serial connector is released. The connected flag is written by the startup IP
 * callbacks and by the connect dialog, and the barcode-scale click reads it to choose between a
 * toast and the dialog.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.helper.electronic.StubUsbHelper;
import com.dravivia.pos.main.utils.HintPopupUtils;
import com.dravivia.pos.presentation.view.activity.EsBalanceHotKeyPluUpV2Activity;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.setting.DaHuaEsBalanceConnectDialog;
import com.dravivia.pos.presentation.view.dialog.setting.EsBalanceLabelUploadV2Dialog;
import com.dravivia.pos.presentation.view.dialog.setting.ValuationBalanceDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;
import com.dravivia.pos.presentation.view.fragment.setting.DaHuaSerialConnector;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.IpConnectTask;
import com.dravivia.weight.serial.DaHuaAscHandler;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;

import java.util.List;

/**
 * 电子秤设置
 */
public class SettingEsBalanceV2Fragment extends BaseMainFragment<SettingElectronicBalanceEvent> implements View.OnClickListener {
    private static final String TAG = "EsBalanceV2Fragment";
    private TextView valuationText;
    private TextView barcodeText;
    private TextView labelSizeText;
    /**
     * Serial connector of the latest probe; it is replaced on each refresh and disconnected when
     * the fragment is hidden.
     */
    private DaHuaSerialConnector balanceConnector;
    /**
     * Built lazily on the first connectDaHuaHandler call and then reused, so its callback is
     * registered only once.
     */
    private IEsHandler esHandler;
    private View transferView;
    private View tipsView;
    /**
     * Set true when the barcode scale connects, either at startup or through the connect dialog;
     * while true, no new connection is attempted.
     */
    private boolean connected = false;

    public static SettingEsBalanceV2Fragment newInstance() {
        return new SettingEsBalanceV2Fragment();
    }

    @Override
    protected void initViews() {
        // Runs before bindViews because bindViews reads the label-size cache through
        // SPGlobalUtils. bindViews must also run before connectDaHuaHandler, which writes
        // barcodeText.
        initSpContext();
        bindViews();
        bindClickListeners();
        connectDaHuaHandler();
    }

    /**
     * For connect type 2 it probes the serial port from ConnectConfig with its path and baud rate.
     * Any other type searches for PL2303 USB devices and only reports the first one found.
     */
    private void refreshConnection() {
        ConnectConfig.initContext(context);
        if (ConnectConfig.getConnectType() == 2) {
            final String address = ConnectConfig.getSerialDevicePath();
            final int baudRate = ConnectConfig.getBaudRate();
            // The text is reset first, so if the connection never reports back the screen says not
            // connected rather than keeping an older result.
            valuationText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            // Closes the previous probe before a new connector takes the port.
            if (balanceConnector != null) {
                balanceConnector.disconnect();
            }
            balanceConnector = new DaHuaSerialConnector();
            balanceConnector.connect(address, baudRate, new DaHuaAscHandler.OnResultCallback() {
                @Override
                public void onConnected() {
                    Logger.d("大华计价秤 onConnected ### 连接成功");
                    valuationText.setText(address + resources.getString(R.string.txt_tv_electronic_connected));
                    // Disconnects as soon as the connection is confirmed, so this is only a
                    // reachability check; weights are never read here.
                    balanceConnector.disconnect();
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
            StubUsbHelper stubUsbHelper = new StubUsbHelper(context);
            List<Pl2303Device> list = stubUsbHelper.SearchPL2303Driver();
            // An empty device list shows not connected. With two devices, only the name of the
            // first is shown.
            if (list.size() > 0) {
                valuationText.setText(list.get(0).getDeviceName() + resources.getString(R.string.txt_tv_electronic_connected));
            } else {
                valuationText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
            }
        }
    }

    private void initSpContext() {
        SPGlobalUtils.setContext(context);
    }

    private void bindViews() {
        valuationText = (TextView) findRootChildView(R.id.tv_valuation_balance);
        barcodeText = (TextView) findRootChildView(R.id.tv_bardcode_balance);
        labelSizeText = (TextView) findRootChildView(R.id.tv_40x30);
        //获取标签尺寸
        String mLabelType = readLabelSizeCache();
        if (!TextUtils.isEmpty(mLabelType)) {
            if (mLabelType.equals("40x30mm") ||
                    mLabelType.equals("type_01")) {
                labelSizeText.setText(resources.getString(R.string.cashier_setting_es_label_up_type_01));
            } else if (mLabelType.equals("type_02")) {
                labelSizeText.setText(resources.getString(R.string.cashier_setting_es_label_up_type_02));
            }
        } else {
            labelSizeText.setText(resources.getString(R.string.setting_electronic_label_no_upload_hint));
        }
        tipsView = findRootChildView(R.id.iv_label_tips);
        //弹出帮助信息
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help popup is anchored to the tips icon itself.
                HintPopupUtils.showHintPopup(context, tipsView);
            }
        });
    }

    private void bindClickListeners() {
        findRootChildView(R.id.ll_valuation_balance).setOnClickListener(this);
        findRootChildView(R.id.ll_bardcode_balance_connect).setOnClickListener(this);
        findRootChildView(R.id.ll_label_upload).setOnClickListener(this);
        transferView = findRootChildView(R.id.ll_transfer_balance);
        transferView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case checks its permission first and returns with a tip when it is forbidden. The
        // pricing scale uses the weight-balance permission; the other three cases share the
        // barcode-transmission permission.
        switch (v.getId()) {
            case R.id.ll_valuation_balance:
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_WEIGHT_BALANCE)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                final ValuationBalanceDialog valuationDialog = new ValuationBalanceDialog(context);
                valuationDialog.show();
                // Any result from the dialog, whatever its value, triggers a fresh probe so the
                // status text matches the new settings.
                valuationDialog.setResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        refreshConnection();
                    }
                });
                break;
            case R.id.ll_bardcode_balance_connect:
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_BARCODE_BALANCE_TRANSMISSION)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                //点击逻辑判断
                if (connected) {//已连接
                    // Once connected, a second tap only shows a toast instead of opening another
                    // connection.
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_tip_01));
                } else {
                    //显示连接对话框
                    final DaHuaEsBalanceConnectDialog connectDialog = new DaHuaEsBalanceConnectDialog(context);
                    connectDialog.show();
                    connectDialog.setResultListener(new DaHuaEsBalanceConnectDialog.IConnectResultListener() {
                        @Override
                        public void onSuccess() {
                            // Success closes the dialog and marks the scale connected. onError
                            // leaves the dialog open and only updates the status text.
                            barcodeText.setText(resources.getString(R.string.cashier_es_dahua_balance_tip_03));
                            connectDialog.dismiss();
                            connected = true;
                        }

                        @Override
                        public void onError() {
                            barcodeText.setText(resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail));
                            connected = false;
                        }
                    });
                }
                break;
            case R.id.ll_label_upload:
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_BARCODE_BALANCE_TRANSMISSION)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                //弹出上传对话框
                final EsBalanceLabelUploadV2Dialog labelDialog = new EsBalanceLabelUploadV2Dialog(context);
                labelDialog.show();
                labelDialog.setUploadResultListener(new EsBalanceLabelUploadV2Dialog.IUploadResultListener() {
                    @Override
                    public void onSuccess(int type) {
                        // Only types 1 and 2 are saved, under the same key readLabelSizeCache
                        // reads, so the label text survives the view being rebuilt. Any other type
                        // just closes the dialog.
                        labelDialog.dismiss();
                        //上传成功
                        if (type == 1) {
                            //更新缓存数据
                            SPGlobalUtils.put("DaHuaSetLabelSize", "type_01");
                            //更新标签视图
                            labelSizeText.setText(resources.getString(R.string.cashier_setting_es_label_up_type_01));
                        } else if (type == 2) {
                            //更新缓存数据
                            SPGlobalUtils.put("DaHuaSetLabelSize", "type_02");
                            //更新标签视图
                            labelSizeText.setText(resources.getString(R.string.cashier_setting_es_label_up_type_02));
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
                break;
            case R.id.ll_transfer_balance:
                if (UserPermissionManager.getInstance().isForbidden(UserPermission.SETTING_USE_BARCODE_BALANCE_TRANSMISSION)) {
                    UserPermissionManager.showNoPermissionTip(context);
                    return;
                }
                // The row is disabled for 1000 ms so a quick second tap cannot start the transfer
                // activity twice. The delayed task re-enables it.
                transferView.setEnabled(false);
                MainThreadHelper.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transferView.setEnabled(true);
                    }
                }, 1000);
                Intent intent2 = new Intent(getActivity(), EsBalanceHotKeyPluUpV2Activity.class);
                startActivity(intent2);
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance;
    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /***********************************************************************
     * -----------------------------生命周期回调方法---------------------------*
     *********************************************************************/
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The status is reset and the serial connector released while the screen is hidden;
        // onSupportVisible probes again.
        valuationText.setText(resources.getString(R.string.txt_tv_electronic_no_connect));
        if (balanceConnector != null) {
            balanceConnector.disconnect();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Re-probes the pricing scale on every return to this screen.
        refreshConnection();
    }

    /**
     * 读取标签尺寸设置缓存数据
     */
    private String readLabelSizeCache() {
        // The default of "" means nothing has been stored yet, which bindViews shows as the
        // no-upload hint.
        String cacheLabelSize = (String) SPGlobalUtils.get("DaHuaSetLabelSize", "");
        Logger.t("EsConfiguration").d("获取标签尺寸设置缓存数据 ### getLabelSizeSetCache = " + cacheLabelSize);
        return cacheLabelSize;
    }

    /**
     * 连接大华秤
     */
    private void connectDaHuaHandler() {
        if (connected) {//已连接状态
            // Skips the attempt when already connected, so the success text is not overwritten by
            // the connecting text.
            return;
        }
        // Shows the connecting text until one of the callbacks replaces it.
        barcodeText.setText(resources.getString(R.string.cashier_es_dahua_balance_tip_02));
        if (esHandler==null) {
            esHandler=new IpConnectTask();
            // The task is given the device's local IP address from DaHuaConfig2.
            esHandler.setIpAddress(DaHuaConfig2.getLocalIpAddress());
            esHandler.setConnCallback(new IConnCallback() {
                @Override
                public void success() {
                    Logger.t("EsConfiguration").d("DaHuaConnHandler 连接成功...");
                    MainThreadHelper.getHandler();
                    // The text update and the flag change are posted through runOnUiThread, so the
                    // view is changed and connected is set inside the posted task.
                    MainThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            barcodeText.setText(resources.getString(R.string.cashier_es_dahua_balance_tip_03));
                            connected = true;
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    Logger.t("EsConfiguration").d("DaHuaConnHandler 连接失败...");
                    MainThreadHelper.getHandler();
                    MainThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the flag is cleared, so the next tap on the barcode row
                            // opens the connect dialog.
                            barcodeText.setText(resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail));
                            connected = false;
                        }
                    });
                }
            });
        }
        // Starts a connection attempt on every call, including with a reused handler; the result
        // arrives only through the callbacks above.
        esHandler.invoke();
    }

}
