/*
 * Lets the user pick one of two label types and then upload labels to the device at
 * DaHuaConfig2.getLocalIpAddress(). initViews preselects a type from the stored
 * "DaHuaSetLabelSize" setting. The two type rows and onClick keep labelType in step with the
 * selected row. The upload button saves the choice under "EsDaHuaLabelType" before starting a
 * LabelUploadTask. The task reports connection and upload outcomes through callbacks, which hide
 * the loading indicator, show a toast and pass the result to the optional IUploadResultListener on
 * the main thread.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.LabelUploadTask;

import java.util.Arrays;
import java.util.List;

public class EsBalanceLabelUploadV2Dialog extends BaseDialog implements View.OnClickListener {

    private View typeOneView, typeTwoView;
    /**
     * Currently chosen label type: 0 until a row is selected, then 1 or 2; the upload button will
     * not start an upload while it is 0.
     */
    private int labelType=0;
    private IUploadResultListener uploadResultListener;

    private List<String> sizeOptions = Arrays.asList(new String[]{
            "40x30mm"//40*30
    });

    public EsBalanceLabelUploadV2Dialog(Context context) {
        super(context);
    }

    public void setUploadResultListener(IUploadResultListener uploadResultListener) {
        this.uploadResultListener = uploadResultListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_es_balance_dahua_label_uplod_v2;
    }

    @Override
    protected void initViews() {
        setCloseButton(R.id.rl_dialog_close);
        typeOneView = findViewById(R.id.rl_type_1);
        typeTwoView = findViewById(R.id.rl_type_2);
        typeOneView.setOnClickListener(this);
        typeTwoView.setOnClickListener(this);
        findViewById(R.id.tv_upload_btn).setOnClickListener(this);
        // A stored type of 0 matches no case, so neither row is selected and labelType stays 0
        // until the user taps one.
        int type = getLabelSizeType();
        switch (type) {
            case 1:
                selectLabelType(1);
                break;
            case 2:
                selectLabelType(2);
                break;
        }
    }

    /**
     * Maps the stored label size string to a type index: "40x30mm" or "type_01" gives 1, "type_02"
     * gives 2, and an empty or any other value gives 0.
     */
    private int getLabelSizeType() {
        String labelSize = (String) SPGlobalUtils.get("DaHuaSetLabelSize", "");
        if (!TextUtils.isEmpty(labelSize)) {
            int labelSizeIndex = 0;
            if (labelSize.equals("40x30mm") || labelSize.equals("type_01")) {
                labelSizeIndex = 1;
            } else if (labelSize.equals("type_02")) {
                labelSizeIndex = 2;
            }
            return labelSizeIndex;
        }
        return 0;
    }


    /**
     * Marks exactly one of the two rows as selected and records the matching type; any value other
     * than 1 or 2 changes nothing.
     */
    private void selectLabelType(int type) {
        switch (type) {
            case 1:
                typeOneView.setSelected(true);
                typeTwoView.setSelected(false);
                labelType =1;
                break;
            case 2:
                typeOneView.setSelected(false);
                typeTwoView.setSelected(true);
                labelType =2;
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_type_1:
                selectLabelType(1);
                break;
            case R.id.rl_type_2:
                selectLabelType(2);
                break;
            case R.id.tv_upload_btn:
                // The stored type is reset to 0 first, so when no type is chosen the saved setting
                // is left at 0 rather than at an earlier choice.
                SPGlobalUtils.put("EsDaHuaLabelType", 0);
                if (labelType == 0) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_setting_es_label_up_type_03));
                    return;
                }
                SPGlobalUtils.put("EsDaHuaLabelType", labelType);
                uploadLabel();
                break;
        }
    }

    /**
     * Shows the loader, then configures and starts the task. Every outcome except a successful
     * connection hides the loader, so after a successful connection the loader stays up until the
     * label callback arrives.
     */
    private void uploadLabel() {
        showLoading("上传标签...");
        final IEsHandler labelUploadTask = new LabelUploadTask();
        labelUploadTask.setIpAddress(DaHuaConfig2.getLocalIpAddress());
        labelUploadTask.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                System.out.println("DaHuaLabelHandler 连接成功...");
            }

            @Override
            public void error(final String message) {
                System.out.println("DaHuaLabelHandler 连接失败...");
                MainThreadHelper.getInstance();
                // UI work is posted through MainThreadHelper so that hiding the loader and showing
                // toasts happen on the main thread, whichever thread the task calls back from.
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // An empty or null message falls back to the generic connection failure
                        // string.
                        if (TextUtils.isEmpty(message)) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail));
                        } else {
                            ToastCommom.ToastShow(context, message);
                        }
                        if (uploadResultListener != null) {
                            uploadResultListener.onError();
                        }
                    }
                });
            }
        });
        labelUploadTask.setLabelUpCallback(new ILabelUpCallback() {
            @Override
            public void success() {
                System.out.println("DaHuaLabelHandler 标签上传成功...");
                MainThreadHelper.getInstance();
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        ToastCommom.ToastShow(context, "上传成功");
                        if (uploadResultListener != null) {
                            // labelType is read when this runs; selectLabelType only ever sets 1
                            // or 2, and an upload starts only once it is non-zero, so the listener
                            // receives 1 or 2.
                            uploadResultListener.onSuccess(labelType);
                        }
                    }
                });
            }

            @Override
            public void error(final String message) {
                System.out.println("DaHuaLabelHandler 标签上传失败...");
                MainThreadHelper.getInstance();
                MainThreadHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // Same fallback as for a connection error, but using the upload failure
                        // string.
                        if (TextUtils.isEmpty(message)) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_up_label_dialog_tips_01));
                        } else {
                            ToastCommom.ToastShow(context, message);
                        }
                        if (uploadResultListener != null) {
                            uploadResultListener.onError();
                        }
                    }
                });
            }
        });
        labelUploadTask.invoke();
    }

    /**
     * Receives the upload outcome on the main thread; onError is called for both connection
     * failures and upload failures.
     */
    public interface IUploadResultListener {
        void onSuccess(int labelType);

        void onError();
    }
}
