/*
 * Settings page for the small advertising screen: a toggle turns it on or off and, while on, a row
 * lets the user pick one of two display directions. Both choices live in PreferenceUtil under
 * AD_SCREEN_SHOW_SWITCH_STATUS and AD_SCREEN_SHOW_UI_DIRECTION. Each change is sent as
 * AdShowStatusBean JSON through BroadcastPusher, with status 2 for on and 1 for off.
 * onLazyInitView must build the direction row before the switch, because the switch code shows or
 * hides that row. Turning on first checks for a second screen and the presentation permission, and
 * changing direction sends an off and then an on status 1.5 seconds apart.
 */
package com.dravivia.pos.presentation.view.fragment.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.model.AdShowStatusBean;
import com.dravivia.common.android.common.utils.AdScreenUtil;
import com.dravivia.common.android.common.utils.AndriodMPromissUtil;
import com.dravivia.common.android.common.utils.FastClickUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.view.ToggleButton;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.BaseSelectObject;
import com.dravivia.pos.domain.model.model.setting.AdUiDirectionModel;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.broadcast.BroadcastPusher;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.events.SettingMenuEvent;
import com.dravivia.pos.main.utils.AndroidMPromissHelper;
import com.dravivia.pos.main.utils.PreferenceUtil;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonSingleSelectionDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 小广告屏开关
 *
 */
public class SettingAdScreenSwitchFragment extends BaseMainFragment {

    private static final String TAG = "SettingAdScreenSwitch";

    /**
     * Shared by every toggle change to reject changes that come less than 500 ms apart.
     */
    private FastClickUtil fastClickUtil = FastClickUtil.get();
    private ToggleButton switchToggle;
    private TextView directionText;
    private View directionBlock;
    /**
     * Filled in initViews with ids 1 and 2, so a stored direction d maps to list index d - 1.
     */
    private List<AdUiDirectionModel> directionModels = new ArrayList<>();

    public static SettingAdScreenSwitchFragment newInstance() {
        return new SettingAdScreenSwitchFragment();
    }

    @Override
    protected void initViews() {
        directionModels.add(new AdUiDirectionModel(1, resources.getString(R.string.cashier_text_setting_ad_screen_direction_horizontal_hint)));
        directionModels.add(new AdUiDirectionModel(2, resources.getString(R.string.cashier_text_setting_ad_screen_direction_vertical_hint)));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initDirectionView();
        initSwitch();
    }

    private void initDirectionView() {
        directionBlock = findRootChildView(R.id.blockUiDirection);
        directionText = (TextView) findRootChildView(R.id.tvUiDirection);
        // Expects the stored value to be 1 or 2, since it indexes the two-entry list; the default
        // 1 selects the first entry.
        int direction = (int) PreferenceUtil.get("AD_SCREEN_SHOW_UI_DIRECTION", 1);
        directionModels.get(direction - 1).setSelect(true);
        directionText.setText(directionModels.get(direction - 1).getName());
        directionBlock.setOnClickListener(view -> showDirectionDialog(view));
    }

    private void showDirectionDialog(View view) {
        new CommonSingleSelectionDialog(context) {
            @Override
            protected void onViewsReady() {
                setData(directionModels);
            }

            @Override
            protected String getTitle() {
                return context.getString(R.string.cashier_text_setting_ad_screen_direction_dialog_title_hint);
            }

            @Override
            protected void onItemSelected(BaseSelectObject selectObject) {
                if (selectObject == null) {
                    return;
                }
                if (selectObject instanceof AdUiDirectionModel) {
                    AdUiDirectionModel directionModel = (AdUiDirectionModel)selectObject;
                    directionText.setText(directionModel.getShowName());
                    // Read before writing so that picking the direction already in use sends no
                    // broadcast.
                    int orgDirection = (int) PreferenceUtil.get("AD_SCREEN_SHOW_UI_DIRECTION", 1);
                    // Only ids 1 and 2 are written to preferences; the label above is updated in
                    // either case.
                    if (directionModel.getId() == 1) {
                        PreferenceUtil.put("AD_SCREEN_SHOW_UI_DIRECTION", 1);
                    } else if (directionModel.getId() == 2) {
                        PreferenceUtil.put("AD_SCREEN_SHOW_UI_DIRECTION", 2);
                    }
                    // For example, going from 1 to 2 saves 2 and then pushes status 1 followed by
                    // status 2, both carrying direction 2.
                    if (orgDirection != directionModel.getId()) {
                        broadcastAdStatusDelayed();
                    }
                }
            }
        }.show();
    }

    private void initSwitch() {
        switchToggle = (ToggleButton) findRootChildView(R.id.tb_ad_screen_switch);
        boolean showSwitch = (boolean) PreferenceUtil.get("AD_SCREEN_SHOW_SWITCH_STATUS", true);
        // The toggle shows on only when the saved flag is true (missing counts as true) and the
        // permission and device check passes; otherwise it shows off, and the preference itself is
        // not changed here.
        if (showSwitch && AndriodMPromissUtil.checkPermissionAndDecice(context)) {
            switchToggle.setToggleOn();
            directionBlock.setVisibility(View.VISIBLE);
        } else {
            switchToggle.setToggleOff();
            directionBlock.setVisibility(View.GONE);
        }
        // The listener gets the toggle's new state, which setToggleState relies on to undo a flip.
        switchToggle.setOnToggleChanged(on -> {
            if (UserPermissionManager.getInstance().lacksPermission(UserPermission.SETTING_USE_AD_SHOW_SWITCH)) {
                UserPermissionManager.showNoPermissionTip(context);
                // Without the permission the flip is undone: on true forces the toggle back off,
                // and on false forces it back on.
                setToggleState(on);
                return;
            }
            // A second change within 500 ms is undone and a toast is shown, so nothing is saved or
            // broadcast.
            if (fastClickUtil.isFastClick(500)) {
                setToggleState(on);
                ToastCommom.ToastShow(context, resources.getString(R.string.cashier_ad_show_switch_fast));
                return;
            }
            if (on) {
                // Turning on may finish later in a permission callback, but the menu event below
                // is posted right away.
                enableAdScreen();
            } else {
                //1.关闭小广告屏开关 2.隐藏方向设置 3.广播开关状态
                PreferenceUtil.put("AD_SCREEN_SHOW_SWITCH_STATUS", false);
                directionBlock.setVisibility(View.GONE);
                broadcastAdStatus();
            }
            //通知侧滑界面
            postSettingMenuEvent();
        });
    }

    /**
     * Undoes a user flip: it takes the new state and sets the toggle to the opposite one.
     */
    private void setToggleState(boolean on) {
        if (on) {
            switchToggle.setToggleOff();
        } else {
            switchToggle.setToggleOn();
        }
    }

    /**
     * 启动小广告屏模式
     */
    public void enableAdScreen() {
        // Without a second display the toggle is forced back off and hidden row stays hidden;
        // nothing is saved or broadcast.
        if (!AdScreenUtil.checkDeviceHasTwoSecreen(context)){
            Logger.t(TAG).d("SplashActivity 该设备没有广告屏");
            ToastCommom.ToastShow(context, resources.getString(R.string.cashier_ad_show_check_device_tips));
            switchToggle.setToggleOff();
            directionBlock.setVisibility(View.GONE);
            return;
        }
        //检测悬浮窗权限
        if (AndriodMPromissUtil.ckeckPresentationPromission(context)) {
            Logger.t(TAG).d("SplashActivity 已获取悬浮窗显示权限");
            PreferenceUtil.put("AD_SCREEN_SHOW_SWITCH_STATUS", true);
            directionBlock.setVisibility(View.VISIBLE);
            broadcastAdStatus();
        } else {
            Logger.t(TAG).d("SplashActivity 没有悬浮窗权限");
            AndroidMPromissHelper.getInstance().requestPermission(context, new AndroidMPromissHelper.onPromissRequestResultCallback() {
                @Override
                public void onGranted() {
                    Logger.t(TAG).d("SplashActivity 悬浮窗权限：申请成功");
                    PreferenceUtil.put("AD_SCREEN_SHOW_SWITCH_STATUS", true);
                    directionBlock.setVisibility(View.VISIBLE);
                    broadcastAdStatus();
                }

                @Override
                public void onDenied() {
                    Logger.t(TAG).d("SplashActivity 悬浮窗权限：申请被拒绝");
                    ToastCommom.ToastShow(context, resources.getString(R.string.cashier_ad_show_check_permission_denied));
                    // On denial the toggle is forced off and the preference is not written.
                    switchToggle.setToggleOff();
                    directionBlock.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 通知设置栏目
     */
    private void postSettingMenuEvent() {
        // Event code 3 on the default EventBus tells the side menu to refresh; the new switch
        // state is not part of the event.
        EventBus.getDefault().post(new SettingMenuEvent(3));
    }

    /**
     * 广播小广告屏开关状态
     */
    private void broadcastAdStatus() {
        // Reads both values back from preferences, so callers must save first; a missing switch
        // flag counts as on and gives status 2.
        AdShowStatusBean bodyBean = new AdShowStatusBean();
        bodyBean.setStatus(
                (boolean) PreferenceUtil.get("AD_SCREEN_SHOW_SWITCH_STATUS", true)
                        ? 2 : 1);
        bodyBean.setDirection((int) PreferenceUtil.get("AD_SCREEN_SHOW_UI_DIRECTION", 1));
        BroadcastPusher.getInstance().pushAdShowSwitch(new Gson().toJson(bodyBean));
    }

    /**
     * 延迟广播小广告屏开关状态
     */
    private void broadcastAdStatusDelayed() {
        // Sends status 1 with the stored direction now, then status 2 with the same direction
        // after 1500 ms on the main thread. The loading view stays up until the second push. The
        // direction row, and so this path, is only shown while the switch is on.
        showDefaultLoading();
        int direction = (int) PreferenceUtil.get("AD_SCREEN_SHOW_UI_DIRECTION", 1);
        AdShowStatusBean bodyBean = new AdShowStatusBean();
        bodyBean.setStatus(1);
        bodyBean.setDirection(direction);
        BroadcastPusher.getInstance().pushAdShowSwitch(new Gson().toJson(bodyBean));
        // The same bean is reused and changed in place by broadcastActiveStatus.
        MainThreadHelper.postDelayed(() -> broadcastActiveStatus(bodyBean, direction), 1500);
    }

    private void broadcastActiveStatus(AdShowStatusBean bodyBean, int direction) {
        bodyBean.setStatus(2);
        bodyBean.setDirection(direction);
        BroadcastPusher.getInstance().pushAdShowSwitch(new Gson().toJson(bodyBean));
        hideLoading();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting_ad_screen_switch;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

}
