/*
 * Shows which barcode scale brand is connected and opens the matching connect dialog, passing
 * itself as the ElectronicBalancePresenter that those dialogs report back to. setConnectState
 * supplies the brand code and connected flag that initView turns into status text and the selected
 * row, so it has to be called before the views are built. When ConnectSuccessNOtify is called,
 * type 1 is also saved as the current scale, and the dialog then closes.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.bean.ElectricScaleType;
import com.fenbenor.electricscale.utils.GsonFactory;
import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.electronic.ElectricScaleManager;
import com.dravivia.pos.presentation.presenter.ElectronicBalancePresenter;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * 条码秤连接：选择大华（网络搜索）或顶尖（输入IP）并连接，连接成功后关闭
 */
public class ElectronicConnectDialog extends BaseDialog implements View.OnClickListener, ElectronicBalancePresenter {

    /**
     * 0：大华，1：顶尖，2：未选择
     */
    private int electronicType = 2;
    /**
     * Only counts together with electronicType: a row reads connected only when its own code
     * equals electronicType and this flag is true.
     */
    private boolean connected = false;

    public ElectronicConnectDialog(Context context) {
        super(context);
    }

    public void setConnectState(int electronicType, boolean connected) {
        this.electronicType = electronicType;
        this.connected = connected;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_electronic_connect;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_close);
        findViewById(R.id.rl_dahua_connect).setOnClickListener(this);
        findViewById(R.id.rl_dingjian_connect).setOnClickListener(this);
        String connectedText = resources.getString(R.string.txt_tv_electronic_connected);
        String noConnectText = resources.getString(R.string.txt_tv_electronic_no_connect);
        ((TextView) findViewById(R.id.tv_dahua_status)).setText(electronicType == 0 && connected ? connectedText : noConnectText);
        ((TextView) findViewById(R.id.tv_dingjian_status)).setText(electronicType == 1 && connected ? connectedText : noConnectText);
        // Selection follows the stored brand even when it is not connected; for example, type 1
        // with connected false selects the second row but still shows the not-connected text on
        // it.
        findViewById(R.id.rl_dahua_connect).setSelected(electronicType == 0);
        findViewById(R.id.rl_dingjian_connect).setSelected(electronicType == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dahua_connect:
                new ElectronicBalanceConnectDialog(context, this).show();
                break;
            case R.id.rl_dingjian_connect:
                // The third argument is true only when the second brand is the one currently
                // recorded as connected.
                new ElectronicBalanceIpDialog(context, this, electronicType == 1 && connected).show();
                break;
            default:
                break;
        }
    }

    /**
     * 大华的选择由连接弹窗保存；顶尖在这里保存为当前电子秤，IP 作为名称供重连使用
     */
    @Override
    public void ConnectSuccessNOtify(int type, boolean connected, String ip) {
        // Only type 1 is persisted here; for any other type the method goes straight to dismiss.
        if (type == 1) {
            ElectricScaleManager.getInstance().saveDingjianInfo(context, ip);
            ElectricScaleManager.getInstance().selectScaleFlag(context, "DINGJIAN", "");
            ElectricScaleType electricScaleType = new ElectricScaleType();
            electricScaleType.setElectricScaletype("DINGJIAN");
            electricScaleType.setValuationBalanceName(ip);
            SPGlobalUtils.setContext(context);
            // The scale type is serialized with GsonFactory's default Gson and stored as one JSON
            // string under the ELECTRIC_TYPE key.
            SPGlobalUtils.put("ELECTRIC_TYPE", GsonFactory.getDefault().toJson(electricScaleType));
        }
        // Runs on every call whatever the type and whatever the connected argument, so any report
        // from a child dialog closes this one.
        dismiss();
    }
}
