/*
 * Lets the user pick a serial device path and baud rate for a DaHua pricing scale, and probes the
 * connection each time either one changes. The values saved in ConnectConfig are shown and probed
 * as soon as the view is built. Each probe runs on a new thread, closes any previous handler and
 * opens a fresh DaHuaAscHandler. Only a successful connection writes connect type 2, the path and
 * the baud rate back to ConnectConfig, after which the handler is closed again. Dismissing closes
 * the handler and reports null to the result callback.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.pos.R;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.ConnectConfig;
import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.weight.serial.DaHuaAscHandler;

public class SerialConnectDialog extends BaseDialog {

    private static final String TAG = "SerialConnectAsc";

    private TextView connectStatusView;
    private View deviceLayout;
    private TextView deviceNameView;
    private View baudrateLayout;
    private TextView baudrateView;

    /**
     * Default value until initView replaces it with the saved rate from ConnectConfig.
     */
    private int baudrate = 9600;

    //当前组合串口所连接的设备名称
    private String devicePath;

    private DaHuaAscHandler weightHandler;

    public SerialConnectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_select_serial_connect_asc;
    }

    @Override
    protected void initView() {
        bindCloseView(R.id.rl_close);
        connectStatusView = (TextView) findViewById(R.id.tv_connect_status);
        deviceLayout = findViewById(R.id.rl_select_device);
        deviceNameView = (TextView) findViewById(R.id.tv_select_device);
        baudrateLayout = findViewById(R.id.rl_select_baudrate);
        baudrateView = (TextView) findViewById(R.id.tv_select_baudrate);

        baudrate = ConnectConfig.getBaudRate();
        devicePath = ConnectConfig.getSerialDevicePath();

        deviceNameView.setText(devicePath);
        baudrateView.setText(String.valueOf(baudrate));
        // The saved settings are probed right away, so the status can show connected without the
        // user changing anything.
        connect(devicePath, baudrate);

        deviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SerialDeviceDialog deviceDialog = new SerialDeviceDialog(context, "");
                deviceDialog.setCallback(new OnResultCallback2() {
                    @Override
                    public void onResult(Object t) {
                        if (t != null && t instanceof String) {
                            String path = (String) t;
                            // An empty path is ignored, which keeps the current device and skips a
                            // new probe.
                            if (!TextUtils.isEmpty(path)) {
                                devicePath = path;
                                if (deviceNameView != null) {
                                    deviceNameView.setText(path);
                                }
                                connect(devicePath, baudrate);
                            }
                        }
                    }
                });
                deviceDialog.show();
            }
        });

        baudrateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaudrateDialog dialog = new BaudrateDialog(context, baudrate);
                dialog.setSelectedBaudrate(9600);
                dialog.setCallback(new OnResultCallback2() {
                    @Override
                    public void onResult(Object t) {
                        // Only an Integer result is applied; anything else leaves the rate and the
                        // connection unchanged.
                        if (t == null || !(t instanceof Integer)) {
                            return;
                        }
                        baudrate = (int) t;
                        if (baudrateView != null) {
                            baudrateView.setText(String.valueOf(baudrate));
                        }
                        connect(devicePath, baudrate);
                    }
                });
                dialog.show();
            }
        });

        // Closes the handler left by the latest probe. The null result is what
        // ValuationBalanceDialog uses to refresh its selection.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (weightHandler != null) {
                    weightHandler.close();
                }
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                }
            }
        });
    }

    /**
     * The status is reset to disconnected before each probe, so it only reads connected once
     * onConnected fires. The parameters are captured as finals, so field changes made during a
     * probe do not alter what that probe saves.
     */
    private void connect(final String devicePath, final int baudrate) {
        connectStatusView.setText(resources.getString(R.string.cashier_text_select_seril_device_disconnect));
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (weightHandler != null) {
                    weightHandler.close();
                }
                weightHandler = new DaHuaAscHandler();
                weightHandler.setResultCallback(new DaHuaAscHandler.OnResultCallback() {
                    @Override
                    public void onConnected() {
                        PrinterLog.log(TAG , "大华计价秤 onConnected ### 连接成功");
                        connectStatusView.setText(resources.getString(R.string.cashier_text_select_seril_device_connected));
                        // Settings are saved only here, so a failed probe leaves the previously
                        // saved device and rate in place. Type 2 is the value
                        // ValuationBalanceDialog treats as serial.
                        ConnectConfig.setConnectType(2);
                        ConnectConfig.setSerialDevicePath(devicePath);
                        ConnectConfig.setBaudRate(baudrate);

                        // The handler is closed right after a success, so this dialog only
                        // verifies and stores the settings rather than keeping the scale
                        // connected.
                        weightHandler.close();
                    }

                    @Override
                    public void onDisConnect() {
                        PrinterLog.log(TAG , "大华计价秤 onConnected ### 已断开连接");
                    }

                    @Override
                    public void onSuccess(String weight) {
                        PrinterLog.log(TAG , "大华计价秤 onSuccess ### weight = " + weight);
                    }

                    @Override
                    public void onError(String msg) {
                        PrinterLog.log(TAG, "大华计价秤 onError ### msg = " + msg);
                    }
                });
                weightHandler.sendString(devicePath);
                weightHandler.setBaudRate(baudrate);
                weightHandler.open();
            }
        }).start();
    }

}
