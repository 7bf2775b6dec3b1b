/*
 * Lets the user pick one of two label sizes for a DingJian scale and upload it. On start it
 * restores the size last uploaded successfully from global preferences. Tapping an option only
 * records the choice in labelType. The upload button sends that choice through a new
 * DingJianLabelUpHandler aimed at the IP from DingJianConfig. Connect and upload results come back
 * through two callbacks that hide the loading view and show a toast, and only a successful upload
 * saves the size and closes the page.
 */
package com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbenor.electricscale.utils.SPGlobalUtils;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.SettingElectronicBalanceEvent;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.IEsHandler;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.base.LabelType;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.IConnCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.callback.ILabelUpCallback;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.driver.DingJianConfig;
import com.dravivia.pos.presentation.view.fragment.setting.esbalance.dingjian.impl.DingJianLabelUpHandler;

/**
 * 顶尖上传标签：40x30mm 或 56x40mm
 */
public class DingJianEsBalanceLabelFragment extends BaseBackFragment<SettingElectronicBalanceEvent> implements View.OnClickListener {
    private static final String TAG = "DingJianEsBalanceLabelFragment";
    /**
     * These two strings are both the text shown and the value stored under DingJianSetLabelSize,
     * so changing one stops an already saved size from being restored.
     */
    private static final String SIZE_40_30 = "40x30mm";
    private static final String SIZE_56_40 = "56x40mm";

    private View typeOneView;
    private View typeTwoView;
    private TextView typeOneText;
    private TextView typeTwoText;
    /**
     * Null until an option is picked or restored; the upload button refuses to run while it is
     * null.
     */
    private LabelType labelType;

    public static DingJianEsBalanceLabelFragment newInstance() {
        return new DingJianEsBalanceLabelFragment();
    }

    @Override
    protected void init() {
        typeOneView = findView(R.id.rl_type_1);
        typeTwoView = findView(R.id.rl_type_2);
        typeOneText = findView(R.id.tv_type_1);
        typeTwoText = findView(R.id.tv_type_2);
        typeOneText.setText(SIZE_40_30);
        typeTwoText.setText(SIZE_56_40);
        typeOneView.setOnClickListener(this);
        typeTwoView.setOnClickListener(this);
        findView(R.id.ivLabelTips).setVisibility(View.GONE);
        findView(R.id.rl_back_btn).setOnClickListener(this);
        findView(R.id.tv_upload_label).setOnClickListener(this);

        // 恢复上次上传成功的尺寸
        String saved = (String) SPGlobalUtils.get("DingJianSetLabelSize", "");
        // An empty or unknown saved value matches neither branch, so nothing is selected and
        // labelType stays null.
        if (SIZE_40_30.equals(saved)) {
            selectLabelType(LabelType.TYPE_40_30);
        } else if (SIZE_56_40.equals(saved)) {
            selectLabelType(LabelType.TYPE_56_40);
        }
    }

    /**
     * Sets both options every time, so exactly one looks selected: for TYPE_56_40, first is false,
     * so the first option is cleared and grey and the second is selected and blue.
     */
    private void selectLabelType(LabelType type) {
        labelType = type;
        boolean first = type == LabelType.TYPE_40_30;
        typeOneView.setSelected(first);
        typeTwoView.setSelected(!first);
        typeOneText.setTextColor(first ? resources.getColor(R.color.wt_color_blue) : Color.parseColor("#5D636F"));
        typeTwoText.setTextColor(first ? Color.parseColor("#5D636F") : resources.getColor(R.color.wt_color_blue));
    }

    private void uploadLabel() {
        showLoadingWithText("上传标签...");
        // Captured once so the size saved on success is the one actually uploaded, even if the
        // user taps the other option while the upload runs.
        final LabelType uploadType = labelType;
        // A new handler per upload, so each upload keeps its own callbacks and status.
        IEsHandler handler = new DingJianLabelUpHandler();
        handler.setIpAddress(DingJianConfig.getIpAddress());
        handler.setType(uploadType);
        handler.setConnCallback(new IConnCallback() {
            @Override
            public void success() {
                // Only logs; the loading view stays up because the label result still has to
                // arrive through the label callback.
                Logger.t(TAG).d("DingJianLabelUpHandler 连接成功...");
            }

            @Override
            public void error(String msg) {
                Logger.t(TAG).d("DingJianLabelUpHandler 连接失败... " + msg);
                hideLoading();
                // An empty message falls back to the generic connect-failure string.
                ToastCommom.ToastShow(context, TextUtils.isEmpty(msg)
                        ? resources.getString(R.string.cashier_es_dahua_balance_connect_dialog_connect_fail) : msg);
            }
        });
        handler.setLabelUpCallback(new ILabelUpCallback() {
            @Override
            public void success() {
                Logger.t(TAG).d("DingJianLabelUpHandler 标签上传成功...");
                hideLoading();
                ToastCommom.ToastShow(context, "上传成功");
                // Saved only here, so init restores the last size that reached the scale, not the
                // last one tapped.
                SPGlobalUtils.put("DingJianSetLabelSize", uploadType == LabelType.TYPE_40_30 ? SIZE_40_30 : SIZE_56_40);
                pop();
            }

            @Override
            public void error(String msg) {
                Logger.t(TAG).d("DingJianLabelUpHandler 标签上传失败... " + msg);
                hideLoading();
                ToastCommom.ToastShow(context, TextUtils.isEmpty(msg)
                        ? resources.getString(R.string.cashier_es_dahua_balance_up_label_dialog_tips_01) : msg);
            }
        });
        handler.invoke();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                pop();
                break;
            case R.id.rl_type_1:
                selectLabelType(LabelType.TYPE_40_30);
                break;
            case R.id.rl_type_2:
                selectLabelType(LabelType.TYPE_56_40);
                break;
            case R.id.tv_upload_label:
                // Blocks an upload before any size is chosen.
                if (labelType == null) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_setting_es_label_up_type_03));
                    return;
                }
                uploadLabel();
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_electronic_balance_label;
    }

    /**
     * Events of this type are ignored on this page.
     */
    @Override
    public void onEventMainThread(SettingElectronicBalanceEvent event) {

    }
}
