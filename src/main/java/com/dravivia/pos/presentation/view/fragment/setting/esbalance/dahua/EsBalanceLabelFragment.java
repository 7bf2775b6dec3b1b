/*
 * Lets the user choose one of two label layouts and upload it to the scale. init wires the two
 * type rows, the back, upload and tip views, and pre-selects the type saved under
 * "DaHuaSetLabelSize". labelType is the shared state: selectLabelType sets it, the upload click
 * saves it under "EsDaHuaLabelType" and refuses to upload while it is 0, and a successful upload
 * saves "type_01" or "type_02", closes the page and passes the type to uploadResultListener.
 * LabelUploadTask gets an address and two callbacks before invoke, and each callback posts its UI
 * work to the main thread through MainThreadHelper.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.main.utils.HintPopupUtils;
import com.dravivia.pos.presentation.view.dialog.setting.EsBalanceLabelUploadV2Dialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.config.DaHuaConfig2;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dahua.handler.label.LabelUploadTask;

import java.util.Arrays;
import java.util.List;

/**
 * 大华上传标签
 *
 */
public class EsBalanceLabelFragment extends BaseBackFragment<SettingElectronicBalanceEvent> implements View.OnClickListener {
    private static final String TAG = "EsBalanceLabelFragment";
    private List<String> labelSizes = Arrays.asList("40x30mm");
    /**
     * 选中的标签类型：0 未选择，1 type_01，2 type_02
     */
    private int labelType = 0;
    private View typeOneView;
    private View typeTwoView;
    private TextView typeOneText;
    private TextView typeTwoText;
    /**
     * Optional; every call to it is guarded by a null check.
     */
    private EsBalanceLabelUploadV2Dialog.IUploadResultListener uploadResultListener;


    public static EsBalanceLabelFragment newInstance() {
        EsBalanceLabelFragment fragment = new EsBalanceLabelFragment();
        return fragment;
    }

    @Override
    protected void init() {
        typeOneView = findView(R.id.rl_type_1);
        typeTwoView = findView(R.id.rl_type_2);
        typeOneText = (TextView) findView(R.id.tv_type_1);
        typeTwoText = (TextView) findView(R.id.tv_type_2);
        typeOneView.setOnClickListener(this);
        typeTwoView.setOnClickListener(this);

        findView(R.id.rl_back_btn).setOnClickListener(this);
        findView(R.id.tv_upload_label).setOnClickListener(this);

        View view = findView(R.id.ivLabelTips);
        // The tip icon opens a hint popup anchored to itself.
        view.setOnClickListener(v -> onTipClick(view,v));

        // Restores the type saved by the last successful upload; any other value leaves both rows
        // unselected and labelType at 0.
        int selectedType = getSavedLabelType();
        switch (selectedType){
            case 1:
                selectLabelType(1);
                break;
            case 2:
                selectLabelType(2);
                break;
            default:
        }
    }

    private void onTipClick(View tipView,View view){
        HintPopupUtils.show(context,tipView);
    }

    /**
     * 获取保存的标签类型
     * @return 标签类型
     */
    private int getSavedLabelType() {
        // "40x30mm" and "type_01" both map to 1, "type_02" to 2; empty or any other text gives 0.
        String str = (String) SPGlobalUtils.get("DaHuaSetLabelSize", "");
        if (!TextUtils.isEmpty(str)) {
            if (str.equals("40x30mm") || str.equals("type_01")) {
                return 1;
            } else if (str.equals("type_02")) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Sets both rows and both text colours so exactly one row looks selected; any type other than
     * 1 or 2 changes nothing, including labelType.
     */
    private void selectLabelType(int type) {
        switch (type) {
            case 1:
                typeOneView.setSelected(true);
                typeTwoView.setSelected(false);
                typeOneText.setTextColor(resources.getColor(R.color.wt_color_blue));
                typeTwoText.setTextColor(Color.parseColor("#5D636F"));
                labelType = 1;
                break;
            case 2:
                typeOneView.setSelected(false);
                typeTwoView.setSelected(true);
                typeOneText.setTextColor(Color.parseColor("#5D636F"));
                typeTwoText.setTextColor(resources.getColor(R.color.wt_color_blue));
                labelType = 2;
                break;
            default:
                break;
        }
    }

    /**
     * 上传标签
     */
    private void uploadLabel() {
        showLoadingWithText("上传标签...");
        // Configured with the address and both callbacks before invoke starts the upload.
        IEsHandler labelUploadTask =
                new LabelUploadTask();
        labelUploadTask.setIpAddress(DaHuaConfig2.getLocalIpAddress());
        labelUploadTask.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaLabelHandler 连接成功...");
            }

            @Override
            public void error(final String errMsg) {
                Logger.t(TAG).d("DaHuaLabelHandler 连接失败...");
                MainThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // An empty error message falls back to the generic connection-failure
                        // string.
                        if (TextUtils.isEmpty(errMsg)) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail));
                        } else {
                            ToastCommom.ToastShow(context, errMsg);
                        }
                        // The listener hears about the failure after the spinner is hidden and the
                        // toast shown.
                        if (uploadResultListener != null){
                            uploadResultListener.onError();
                        }
                    }
                });
            }
        });
        labelUploadTask.setLabelUpCallback(new ILabelUpCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DaHuaLabelHandler 标签上传成功...");
                MainThreadHelper.getInstance().runOnUiThread(() -> showSuccess());
            }

            private void showSuccess() {
                hideLoading();
                ToastCommom.ToastShow(context, "上传成功");
                // The type is saved only after a successful upload, so the next time this page
                // opens the uploaded type is pre-selected.
                if (labelType == 1) {
                    SPGlobalUtils.put("DaHuaSetLabelSize", "type_01");
                } else if (labelType == 2) {
                    SPGlobalUtils.put("DaHuaSetLabelSize", "type_02");
                }
                // The page is closed before the listener is told, and the listener receives
                // labelType (1 or 2).
                pop();
                if (uploadResultListener != null){
                    uploadResultListener.onSuccess(labelType);
                }
            }

            @Override
            public void error(final String errMsg) {
                Logger.t(TAG).d("DaHuaLabelHandler 标签上传失败...");
                MainThreadHelper.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // An empty error message falls back to the generic upload-failure string.
                        if (TextUtils.isEmpty(errMsg)) {
                            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_es_dahua_balance_up_label_dialog_tips_01));
                        } else {
                            ToastCommom.ToastShow(context, errMsg);
                        }
                        if (uploadResultListener != null){
                            uploadResultListener.onError();
                        }
                    }
                });
            }
        });
        labelUploadTask.invoke();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                pop();
                break;
            case R.id.rl_type_1:
                selectLabelType(1);
                break;
            case R.id.rl_type_2:
                selectLabelType(2);
                break;
            case R.id.tv_upload_label:
                // Reset to 0 first, so when no type is chosen the stored value is 0 and not an
                // earlier choice.
                SPGlobalUtils.put("EsDaHuaLabelType", 0);
                if (labelType == 0) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_setting_es_label_up_type_03));
                    return;
                }
                // Saved before the upload starts, so it holds the chosen type whether or not the
                // upload succeeds.
                SPGlobalUtils.put("EsDaHuaLabelType", labelType);
                uploadLabel();
                break;

            default:
                break;
        }
    }

    /**
     * Takes the dialog's IUploadResultListener type, which is the one the upload callbacks call.
     */
    public void setUploadResultListener(EsBalanceLabelUploadV2Dialog.IUploadResultListener uploadResultListener) {
        this.uploadResultListener = uploadResultListener;
    }

    /**
     * 上传结果监听
     */
    public interface IUploadResultListener{
        void onSuccess(int tag);
        void onError();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance_label;
    }

    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {

    }
}
