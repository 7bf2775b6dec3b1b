/*
 * Settings page with a single toggle for WeChat face payment. Switching it on shows a loading
 * indicator and queries the merchant info. The open status is saved as true and a
 * SettingMenuEvent(4) is posted only if that query succeeds and face pay is reported installed;
 * otherwise a toast is shown and the switch is turned back off. Switching it off saves the closed
 * status right away and posts the same event.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.cashier.WxFacePayMerchantInfo;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingMenuEvent;
import com.dravivia.pos.presentation.view.business.common.WxFacePayConfiguration;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

/**
 * 类描述 : 微信刷脸付设置页面
 */

public class SettingWxFacePayFragment extends BaseMainFragment {

    private ToggleButton switchButton;

    public static SettingWxFacePayFragment newInstance() {
        return new SettingWxFacePayFragment();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initSwitch();
    }

    @Override
    protected void initViews() {
    }

    /**
     * The saved state is only shown (setToggleOn/setToggleOff do not notify), so opening the page
     * neither starts a merchant query nor saves the status; only the user's toggle does.
     */
    private void initSwitch() {
        switchButton = (ToggleButton) findRootChildView(R.id.tb_wx_face_pay_switch);
        switchButton.setOnToggleChanged(this::onSwitchToggled);
        if (WxFacePayConfiguration.getOpenStatus() == 1) {
            switchButton.setToggleOn();
        } else {
            switchButton.setToggleOff();
        }
    }

    /**
     * Handles only user-driven changes.
     */
    private void onSwitchToggled(boolean on) {
        if (on) {
            // Both callbacks hide this loading indicator before anything else.
            showDefaultLoading();
            WxFacePayConfiguration.queryMerchantInfo(new WxFacePayConfiguration.IQueryCallback() {
                @Override
                public void onSuccess(WxFacePayMerchantInfo merchantInfo) {
                    hideLoading();
                    if (WxFacePayConfiguration.isWxFacePayInstalled()) {
                        WxFacePayConfiguration.setOpenStatus(true);
                        EventBus.getDefault().post(new SettingMenuEvent(4));
                    } else {
                        // Merchant info was found but face pay is not installed. The saved status
                        // is left unchanged and the switch is reverted.
                        ToastCommom.ToastShow(context, resources.getString(R.string.setting_face_pay_hint_text_05));
                        switchButton.toggleOff();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    hideLoading();
                    // Error code 9001 shows the same localized hint as the not-installed case.
                    // Every other code shows the message text it came with.
                    if (code == 9001) {
                        ToastCommom.ToastShow(context, resources.getString(R.string.setting_face_pay_hint_text_05));
                    } else {
                        ToastCommom.ToastShow(context, message);
                    }
                    // Reverts the switch after any failed enable; the saved status was not touched
                    // on this path.
                    switchButton.toggleOff();
                }
            });
        } else {
            WxFacePayConfiguration.setOpenStatus(false);
            EventBus.getDefault().post(new SettingMenuEvent(4));
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public int getLayoutId() {
        // This layout must contain tb_wx_face_pay_switch, which initSwitch looks up and casts to
        // ToggleButton.
        return R.layout.fragment_setting_wx_face_pay;
    }
}
