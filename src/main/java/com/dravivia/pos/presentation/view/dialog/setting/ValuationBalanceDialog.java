/*
 * Lets the user choose between a serial and a USB connection for the pricing scale, and highlights
 * the one saved in ConnectConfig. Each option opens its own connect dialog. When that dialog
 * reports back, the highlight is read again from ConnectConfig. Dismissing this dialog reports
 * null to its own result callback.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;

public class ValuationBalanceDialog extends BaseDialog {

    private View serialLayout;
    private View usbLayout;

    public ValuationBalanceDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_valuation_balance;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_close);
        serialLayout = findViewById(R.id.rl_serial_connect);
        usbLayout = findViewById(R.id.rl_usb_connect);

        serialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SerialConnectDialog dialog = new SerialConnectDialog(context);
                dialog.show();
                // The callback is set after show. SerialConnectDialog reports from its dismiss
                // listener, so the highlight refreshes when it closes.
                dialog.setCallback(new OnResultCallback2() {
                    @Override
                    public void onResult(Object t) {
                        updateSelectedState();
                    }
                });
            }
        });
        usbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UsbConnectDialog dialog = new UsbConnectDialog(getOwnerContext());
                dialog.show();
                dialog.setCallback(new OnResultCallback2() {
                    @Override
                    public void onResult(Object t) {
                        updateSelectedState();
                    }
                });
            }
        });
        // Sets the initial highlight from the saved connect type before any sub-dialog runs.
        updateSelectedState();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * Type 2 highlights serial, and any other value, such as 1 or 0, highlights USB. The two
     * conditions are complementary, so exactly one option is selected.
     */
    private void updateSelectedState() {
        int connectType = ConnectConfig.getConnectType();
        usbLayout.setSelected(connectType != 2);
        serialLayout.setSelected(connectType == 2);
    }

}
