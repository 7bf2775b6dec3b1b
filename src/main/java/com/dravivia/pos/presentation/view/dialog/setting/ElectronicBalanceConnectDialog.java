/*
 * Connects to a DAHUA-type electronic scale through ElectricV2Manager and records that choice once
 * the scale answers. Tapping the connect text shows a connecting prompt and starts a manager, with
 * this dialog as its notify listener. The success and failure callbacks only post message codes to
 * a Handler, which shows the toasts, sets the prompt text, writes the stored settings and sends
 * the status to SettingElectronicBalanceFragment. On success the scale type is saved as JSON under
 * ELECTRIC_TYPE, the presenter is told and the dialog closes; on failure the stored
 * ELECTRIC_DAHUA_INFO entry is removed. Each dismissal closes the manager's connection and drops
 * the manager.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.ElectricV2Notify;
import com.fenbenor.electricscale.bean.ElectricScaleType;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.main.helper.newelec.ElectricV2Manager;
import com.dravivia.pos.presentation.presenter.ElectronicBalancePresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.SettingElectronicBalanceFragment;

public class ElectronicBalanceConnectDialog extends BaseDialog implements View.OnClickListener, ElectricV2Notify {
    /**
     * May be null; saveConnectSuccess checks it before notifying.
     */
    private ElectronicBalancePresenter presenter;

    public ElectronicBalanceConnectDialog(Context context, ElectronicBalancePresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_valuation_balance_connecting;
    }

    private TextView promptText;
    private TextView backText;
    String TAG = ElectronicBalanceConnectDialog.class.getSimpleName();

    @Override
    protected void initView() {
        initDialogListeners();
        // SPGlobalUtils gets the dialog context here. Any put or remove on it only follows a
        // connect tap, so this always runs before them.
        initContext();
    }

    private void initContext() {
        SPGlobalUtils.setContext(context);
    }

    private void initDialogListeners() {
        TextView connectText;
        connectText = (TextView) findViewById(R.id.tv_connections);
        connectText.setOnClickListener(this);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        promptText.setText(resources.getString(R.string.txt_tv_electronic_connect_comfirm));
        findViewById(R.id.rl_close).setOnClickListener(this);
        backText = (TextView) findViewById(R.id.tv_back);
        backText.setOnClickListener(this);
        // Every dismissal passes through here: the close area, the back text, and the dismiss at
        // the end of a successful save. So the scale connection is closed on each of those paths.
        // Nulling the field lets a later connect tap build a fresh manager.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(electricManager != null){
                    electricManager.closeConnect();
                    electricManager = null;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_close:
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
            case R.id.tv_connections:
                promptText.setText(resources.getString(R.string.txt_tv_electronic_connecting_01));
                startConnect();
                break;
        }
    }

    private ElectricV2Manager electricManager;
    private void startConnect(){
        Logger.t("dzc").d("大华电子称开始连接...");
        // Each tap builds a new manager and overwrites the field, registers this dialog for its
        // results, and selects the DAHUA type before connecting with an empty argument.
        electricManager = ElectricV2Manager.create();
        electricManager.setElectricV2Notify(this);
        electricManager.switchType(ElectricV2Manager.ElectricType.ELECTRIC_TYPE_DAHUA);
        electricManager.connect("");
    }

    /**
     * Runs from the Handler after a success code. It marks DAHUA as the selected scale in
     * ElectricScaleManager, stores an ElectricScaleType with an empty balance name as JSON, and
     * notifies the presenter with 0 and true. It then dismisses, which in turn triggers the
     * dismiss listener.
     */
    public void saveConnectSuccess() {
        ElectricScaleManager.getInstance().selectScaleFlag(context, "DAHUA", "");
        SPGlobalUtils.setContext(context);
        ElectricScaleType electricScaleType=new ElectricScaleType();
        electricScaleType.setElectricScaletype("DAHUA");
        electricScaleType.setValuationBalanceName("");
        SPGlobalUtils.put("ELECTRIC_TYPE", GsonFactory.getDefault().toJson(electricScaleType));
        ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_device_connect_success));
        hideLoading();
        if (presenter != null) {
            presenter.ConnectSuccessNOtify(0, true, "");
        }
        dismiss();
    }

    /**
     * Created without an explicit Looper, so it delivers messages on the thread that constructed
     * the dialog. The scale callbacks post codes here, so view updates and toasts run on that
     * thread instead of the one the manager reports on. This class posts only codes 4 and 6.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    hideLoading();
                    break;
                case 5:
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_device_connect_success));
                    Logger.t("dzc").d("大华电子称设备连接成功");
                    ElectronicBalanceConnectDialog.this.saveConnectSuccess();
                    SettingElectronicBalanceFragment.postConnectStatus(true);
                    break;
                case 4:
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_device_connect_success));
                    Logger.t("dzc").d("大华电子称设备连接成功");
                    ElectronicBalanceConnectDialog.this.saveConnectSuccess();
                    SettingElectronicBalanceFragment.postConnectStatus(true);
                    break;
                case 3:
                    hideLoading();
                    break;
                case 6:
                    ToastCommom.ToastShow(resources.getString(R.string.txt_tv_electronic_device_connect_fail));
                    Logger.t("dzc").d("大华电子称设备连接失败");
                    promptText.setText(resources.getString(R.string.txt_tv_electronic_device_connect_fail));
                    // A failure to remove the stored entry is only logged, so the fragment still
                    // receives the false status below.
                    try {
                        SPGlobalUtils.remove("ELECTRIC_DAHUA_INFO");
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                    SettingElectronicBalanceFragment.postConnectStatus(false);
                    break;
            }
        }
    };

    @Override
    public void onConnectSuccess() {
        handler.sendEmptyMessage(4);

    }

    @Override
    public void onException() {

    }

    @Override
    public void onConnectFailed() {
        // Code 6 leads to the failure branch: a toast, the prompt set to the failure message, and
        // the stored DAHUA info removed.
        handler.sendEmptyMessage(6);
    }

    @Override
    public void onUploadHotkeySuccess() {

    }

    @Override
    public void onUploadHotkeyFailed() {

    }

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
    public void onUploadGoodsFailed(String errCode) {

    }

    @Override
    public void onUploadLable() {

    }


}
