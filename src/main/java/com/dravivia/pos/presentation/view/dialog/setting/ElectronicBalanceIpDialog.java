/*
 * Lets the user type a scale's IP address and tests a connection to it before handing the result
 * to the presenter. The IP input helper calls BackEdtText with the entered text. That method posts
 * work to the handler, which opens a fresh ElectricV2Manager with this dialog registered as its
 * listener. The manager reports through onConnectSuccess or onConnectFailed, which only send
 * message codes, so view and state changes happen in handleMessage on the handler's thread. The
 * connected flag and connectingIp are shared by the input path, the handler and
 * notifyConnectSuccess, and the manager is closed after either outcome and again on dismiss.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.edittext.IPEditTextInputHelper;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.helper.newelec.ElectricV2Manager;
import com.dravivia.pos.presentation.presenter.ElectronicBalancePresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.SettingElectronicBalanceFragment;

/**
 * 电子称IP地址输入弹窗
 */
public class ElectronicBalanceIpDialog extends BaseDialog implements View.OnClickListener, ElectricV2Notify, IPEditTextInputHelper.ReBackEdtText {
    private IPEditTextInputHelper ipInputHelper;
    private TextView backView;
    /**
     * IP currently being tried. It is set before connecting, reported to the presenter on success
     * and reset to an empty string on failure.
     */
    private String connectingIp;
    private ElectronicBalancePresenter presenter;

    /**
     * Connection held only while a test is in progress. It is null otherwise and is replaced on
     * every new attempt.
     */
    private ElectricV2Manager electricManager;

    public ElectronicBalanceIpDialog(Context context, ElectronicBalancePresenter presenter, boolean isConnect) {
        super(context, false);

        this.presenter = presenter;
        // This runs after the field initialiser of connected further down the class, so the
        // caller's value is what the dialog starts with. It decides whether the same-device check
        // in BackEdtText applies.
        this.connected = isConnect;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_electronic_setting_network_ip;
    }

    @Override
    protected void initViews() {
        initIpInput();
        setListeners();
    }

    /**
     * 初始化ip输入模块
     */
    private void initIpInput() {
        ipInputHelper = (IPEditTextInputHelper) findViewById(R.id.edit_ip_address);
        ipInputHelper.init(this, context, this);

        backView = (TextView) findViewById(R.id.tv_back);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        findViewById(R.id.rl_close).setOnClickListener(this);
        // Whatever dismisses the dialog, any open test connection is released with it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeConnection();
            }
        });
    }

    /**
     * Null-checked and clears the field, so repeated calls from the handler and from the dismiss
     * listener close a given manager at most once.
     */
    private void closeConnection() {
        if (electricManager != null) {
            electricManager.closeConnect();
            electricManager = null;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_close:
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }

    //关闭弹窗并通知连接成功
    public void notifyConnectSuccess() {
        // The dialog is dismissed first. The presenter then receives 1 together with the current
        // connected flag and the IP that succeeded.
        dismiss();
        if (null != presenter) {
            presenter.ConnectSuccessNOtify(1, connected, connectingIp);
        }
    }

    //---------------------------实现IPEditTextInputHelper.ReBackEdtText------------------------//
    @Override
    public void BackEdtText(String txtTmp) {
        // A null entry is ignored and nothing is connected.
        if (txtTmp == null) {
            return;
        }
        //判断是否连接同样的设备
        if (ElectricScaleManager.getInstance().dingjianSelected == 1) {
            if (connected) {
                if (ElectricScaleManager.getInstance().getSavedTypeName(activity).equals(txtTmp)) {
                    ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_electronic_current_device_connected));
                    return;
                }
            }
        }

        this.connectingIp = txtTmp;
        // Posted so the loading view and manager setup run on the handler's thread. Any previous
        // manager is closed first so only one attempt is live, and the new one is switched to the
        // dingjian type before connect is called with the entered text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(AppStrings.getString(R.string.txt_tv_electronic_connecting));
                closeConnection();
                electricManager = ElectricV2Manager.create();
                electricManager.setElectricV2Notify(ElectronicBalanceIpDialog.this);
                electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DINGJIAN);
                electricManager.connect(txtTmp);
            }
        });
    }

    @Override
    public void onConnectSuccess() {
        Logger.t("dzc").d("DingJIan电子称连接成功");
        // Only a message code is sent, so dialog and view updates happen in handleMessage on the
        // handler's thread. Code 4 is the success branch.
        handler.sendEmptyMessage(4);
    }

    @Override
    public void onConnectFailed() {
        Logger.t("dzc").d("DingJIan电子称连接失败");
        // Code 6 routes to the failure branch, which resets the entry.
        handler.sendEmptyMessage(6);
    }


    //--------------------------------电子称接口实现--------------------------------//
    @Override
    public void onUploadLabelSuccess() {

    }

    @Override
    public void onUploadLabelFailed() {

    }

    @Override
    public void onUploadGoodsSuccess() {

    }

    @Override
    public void onUploadGoodsFailed(String failedKeys) {

    }

    @Override
    public void onUploadHotkeySuccess() {

    }

    @Override
    public void onUploadHotkeyFailed() {

    }

    @Override
    public void onUploadLable() {

    }

    @Override
    public void onException() {

    }

    /**
     * Its initialiser runs before the constructor body, so this false is overwritten by the
     * constructor argument.
     */
    boolean connected = false;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that
     * constructs the dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                case 0:
                    hideLoading();
                    break;
                // connected is set to true before notifyConnectSuccess, so the presenter receives
                // true. The closeConnection call afterwards does nothing if the dismiss listener
                // has already closed and cleared the manager.
                case 4: {
                    hideLoading();
                    connected = true;
                    ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_electronic_device_connect_success));
                    notifyConnectSuccess();
                    SettingElectronicBalanceFragment.postConnectStatus(true);
                    closeConnection();
                }
                break;

                // Clears the stored IP and the input so the user can retype, and reports the
                // disconnected state to the settings fragment.
                case 6: {
                    hideLoading();
                    connected = false;
                    connectingIp = "";
                    ipInputHelper.clear();
                    ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_electronic_dingjian_connect_fail_tips));
                    SettingElectronicBalanceFragment.postConnectStatus(false);
                    closeConnection();
                }
                break;

                // Same as 4, but the dialog stays open and the presenter is not notified.
                case 5: {
                    hideLoading();
                    connected = true;
                    ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_electronic_device_connect_success));
                    SettingElectronicBalanceFragment.postConnectStatus(true);
                    closeConnection();
                }
                break;
                // Same as 6, except the typed IP is kept in the input.
                case 17: {
                    hideLoading();
                    connected = false;
                    connectingIp = "";
                    ToastCommom.ToastShow(AppStrings.getString(R.string.txt_tv_electronic_dingjian_connect_fail_tips));
                    SettingElectronicBalanceFragment.postConnectStatus(false);
                    closeConnection();
                }
                break;
                default:
            }
        }
    };
}
