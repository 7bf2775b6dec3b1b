/*
 * Shows whether a PL2303 USB device is present and lets the user switch the weighing connection to
 * USB. Detection runs once in initView. The confirm button writes connect type 1 to ConnectConfig
 * and closes. Every dismissal, through confirm or the close view, reports back through
 * resultCallback with null.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.main.helper.electronic.StubUsbHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;
import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;

import java.util.List;

/**
 * 计价秤USB连接（PL2303）：显示检测到的设备，确认后称重使用USB
 */
public class UsbConnectDialog extends BaseDialog {

    public UsbConnectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_usb_connect;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_close);
        TextView connectStatusView = (TextView) findViewById(R.id.tv_connect_status);
        List<Pl2303Device> devices = new StubUsbHelper(context).SearchPL2303Driver();
        // Only the first detected device is named; for example, with two devices found, the status
        // shows the first one's name followed by the connected text.
        if (devices.size() > 0) {
            connectStatusView.setText(devices.get(0).getDeviceName() + resources.getString(R.string.txt_tv_electronic_connected));
        } else {
            connectStatusView.setText(resources.getString(R.string.txt_tv_electronic_usb_not_found));
        }

        findViewById(R.id.tv_usb_connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1：USB
                ConnectConfig.setConnectType(1);
                dismiss();
            }
        });

        // A Dialog keeps a single dismiss listener, so this replaces any listener set before
        // initView ran.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });
    }
}
