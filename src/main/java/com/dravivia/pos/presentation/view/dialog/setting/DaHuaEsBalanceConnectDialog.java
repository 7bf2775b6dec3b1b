/*
 * Dialog that connects to a DaHua electronic scale by IP address and reports the outcome to an
 * optional listener. init binds the two dismiss views and the connect button and reads the address
 * once. Each tap on connect creates a fresh IpConnectTask, shows progress and a connecting status,
 * then starts the task. The task's success and error callbacks post to the main thread before
 * touching views; there they hide the progress, set the final status text and notify
 * resultListener.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.IpConnectTask;

public class DaHuaEsBalanceConnectDialog extends BaseDialog {

    private IConnectResultListener resultListener;
    private TextView statusText;
    private TextView connectButton;
    private String ipAddress;

    public DaHuaEsBalanceConnectDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_es_dahua_balance_connect;
    }

    @Override
    protected void init() {
        bindDismissView(R.id.rl_back_btn);
        bindDismissView(R.id.rl_close);

        statusText = (TextView) findViewById(R.id.tv_connect_status);
        connectButton = (TextView) findViewById(R.id.tv_connections);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });

        // Read once at init, so every connect attempt from this dialog uses the same address.
        ipAddress = DaHuaConfig2.getLocalIpAddress();
    }

    public void connect() {
        showProgress("连接电子秤...");

        // A new task with its own callback is built on each tap, so the dialog keeps no connection
        // object between attempts.
        IEsHandler connectHandler = new IpConnectTask();
        connectHandler.setIpAddress(ipAddress);

        statusText.setText(resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_status_02));

        connectHandler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DaHuaConnHandler 连接成功...");
                // The thread the callback runs on isn't assumed, so view updates and the listener
                // call are posted through MainThreadHelper, with prepare called before each post.
                MainThreadHelper.prepare();
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        statusText.setText(resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_status_03));

                        if (resultListener != null) {
                            resultListener.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void error(final String message) {
                System.out.println("DaHuaConnHandler 连接失败...");
                MainThreadHelper.prepare();
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();

                        // An empty or null message falls back to the generic failure string;
                        // otherwise the task's own message is shown.
                        if (TextUtils.isEmpty(message)) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail));
                        } else {
                            ToastCommom.ToastShow(context, message);
                        }

                        statusText.setText(resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_status_04));

                        if (resultListener != null) {
                            resultListener.onError();
                        }
                    }
                });
            }
        });

        connectHandler.invoke();
    }

    /**
     * Optional. Both callbacks check it for null, and because it is read inside the posted
     * runnable, it only needs to be set before a result arrives.
     */
    public void setResultListener(IConnectResultListener listener) {
        resultListener = listener;
    }

    /**
     * Called on the main thread after the progress is hidden and the status text is updated.
     */
    public interface IConnectResultListener {
        void onSuccess();
        void onError();
    }
}
