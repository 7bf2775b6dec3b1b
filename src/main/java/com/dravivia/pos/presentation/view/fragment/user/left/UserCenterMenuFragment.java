/*
 * Drives the left-hand user-center menu. It keeps a small model of the user's head image, name,
 * birthday, gender, phone number and WeChat binding, renders it into the menu rows, and turns row
 * clicks into page switches on the parent UserCenterMainFragment. After setup, data reaches the
 * model only through EventBus events with ids 1 (account info), 2 (phone number) and 3 (WeChat
 * nickname), posted by the static helpers here. Each time the menu becomes visible it re-queries
 * the account and the WeChat binding, and the results come back through those same events. It also
 * handles opening the cash box, unbinding the shop and switching to the back office.
 */
package com.dravivia.pos.presentation.view.fragment.user.left;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.model.account.AccountContentInfo;
import com.dravivia.pos.domain.model.model.account.WxBindAccountInfo;
import com.dravivia.pos.domain.model.model.setting.UserCenterMenuModel;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.events.BackStageEvent;
import com.dravivia.pos.main.events.UserCenterMenuEvent;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.activity.web.BackStageLauncher;
import com.dravivia.pos.presentation.view.business.callback.WechatCodeLoginHandler;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.business.common.CheckIntoBackStagePermissionHandler;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.SettingMenuItemView;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;
import com.dravivia.pos.presentation.view.fragment.retail.left.handler.CommodityBillHelper;
import com.dravivia.pos.presentation.view.fragment.setting.ShopUnBindHandler;
import com.dravivia.pos.presentation.view.fragment.setting.printer.SerialPrinterHandler;
import com.dravivia.pos.presentation.view.fragment.user.UserCenterMainFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.BaseUserCenterFragment;
import com.dravivia.pos.presentation.view.fragment.user.right.HandOverFragment;

import de.greenrobot.event.EventBus;

import me.yokeyword.fragmentation.SupportFragment;

public class UserCenterMenuFragment extends BaseMainFragment<UserCenterMenuEvent> implements View.OnClickListener {

    private static final String TAG = "UserCenterMenuFragment";

    public static UserCenterMenuFragment newInstance() {
        UserCenterMenuFragment fragment = new UserCenterMenuFragment();
        return fragment;
    }

    /**
     * Groups the eight selectable rows, in the same order as the parent's right-hand pages.
     */
    private SettingMenuItemView.SettingMenuItemViewViewGroup menuGroup;
    private SettingMenuItemView handOverItem;
    private SettingMenuItemView headPortraitItem;
    private SettingMenuItemView userNameItem;
    private SettingMenuItemView birthdayItem;
    private SettingMenuItemView genderItem;
    private SettingMenuItemView phoneNumberItem;
    private SettingMenuItemView wechatBindItem;

    /**
     * Holds the values shown in the rows; the event handlers update it and then call
     * refreshMenuItems to redraw.
     */
    private UserCenterMenuModel userMenuModel;

    /**
     * Index of the row last chosen. It starts at 0 to match the hand-over page the parent shows
     * first, and onClick ignores a click on the row already selected.
     */
    private int selectedIndex = 0;

    @Override
    protected void initViews() {
        bindClickListeners();
        initMenuItems();
    }

    private void bindClickListeners() {
        // These three rows are actions, not page selectors, so they are bound directly instead of
        // through menuGroup.
        findRootChildView(R.id.smiv_open_money_box).setOnClickListener(this);
        findRootChildView(R.id.smiv_back_stage).setOnClickListener(this);
        findRootChildView(R.id.tv_unbind).setOnClickListener(this);
    }

    private void initMenuItems() {
        userMenuModel = new UserCenterMenuModel();

        // The phone number is taken from the session at once, because account events with id 1
        // never set it.
        userMenuModel.setPhoneNumber(SessionManager.getInstance().getPhoneNumber());

        headPortraitItem = (SettingMenuItemView) findRootChildView(R.id.smiv_head_portrait);
        userNameItem = (SettingMenuItemView) findRootChildView(R.id.smiv_user_name);
        birthdayItem = (SettingMenuItemView) findRootChildView(R.id.smiv_user_birthday);
        genderItem = (SettingMenuItemView) findRootChildView(R.id.smiv_user_gender);
        phoneNumberItem = (SettingMenuItemView) findRootChildView(R.id.smiv_phone_number);
        wechatBindItem = (SettingMenuItemView) findRootChildView(R.id.smiv_bind_wehcat_info);
        handOverItem = (SettingMenuItemView) findRootChildView(R.id.smiv_hand_over);

        menuGroup = new SettingMenuItemView.SettingMenuItemViewViewGroup();
        // The items are listed in the same order as the indices onClick gives them, from 0 for
        // hand-over to 7 for the password row.
        menuGroup.setItems((SettingMenuItemView) findRootChildView(R.id.smiv_hand_over),
                headPortraitItem,
                userNameItem,
                birthdayItem,
                genderItem,
                phoneNumberItem,
                wechatBindItem,
                (SettingMenuItemView) findRootChildView(R.id.smiv_modify_pwd));
        menuGroup.clearSelection();

        // Clicks from the group go through onClick, so they share the selectedIndex check with
        // direct clicks.
        menuGroup.setOnClickCallback(smiv -> onMenuItemSelected(smiv));

        // selectedIndex is already 0, so onClick returns before switching on this click, which
        // matches the parent showing hand-over from the start.
        handOverItem.performClick();

        // Only the phone number is known at this point; the other rows fill in when event id 1
        // arrives.
        refreshMenuItems();
    }

    private void onMenuItemSelected(SettingMenuItemView smiv) {
        onClick(smiv);
    }


    @Override
    public void onEventMainThread(UserCenterMenuEvent event) {
        if (event == null) return;

        switch (event.getEventId()) {
            // Id 1 carries an AccountContentInfo. Its head image, name, birthday and gender are
            // copied into the model, the main activity is told the account changed, and the rows
            // are redrawn. Data of any other type is ignored, with no redraw.
            case 1:

                if (event.getData() != null && event.getData() instanceof AccountContentInfo) {
                    AccountContentInfo accountInfo = (AccountContentInfo) event.getData();
                    // The model may still be null if an event arrives before initViews, so it is
                    // created on demand; refreshMenuItems then skips drawing until the row views
                    // exist.
                    if (userMenuModel == null) {
                        userMenuModel = new UserCenterMenuModel();
                    }
                    userMenuModel.setUserHeadPortraintUrl(accountInfo.getHeadImageUrl());
                    userMenuModel.setUserName(accountInfo.getName());
                    userMenuModel.setBirthday(accountInfo.getBirthday());
                    userMenuModel.setGender(SafeUtil.toInt(accountInfo.getSex()));

                    MainActivity.postAccountUpdatedEvent();
                    refreshMenuItems();
                }

                break;
            // Id 2 is a refresh signal: the phone number is read again from SessionManager.
            case 2:

                if (userMenuModel == null) {
                    userMenuModel = new UserCenterMenuModel();
                }
                userMenuModel.setPhoneNumber(SessionManager.getInstance().getPhoneNumber());
                refreshMenuItems();

                break;
            // Id 3 carries the WeChat nickname. Null clears the binding so the row falls back to
            // the default text, and a String replaces it. Any other type leaves the model as it
            // was, but the rows are still redrawn.
            case 3:
                if (userMenuModel == null) {
                    userMenuModel = new UserCenterMenuModel();
                }
                if (event.getData() == null) {
                    userMenuModel.setBindWxInfo(null);
                } else {
                    if (event.getData() instanceof String) {
                        String bindData = (String) event.getData();
                        userMenuModel.setBindWxInfo(bindData);
                    }
                }
                refreshMenuItems();
                break;
        }
    }


    /**
     * Posts event id 1, handled by onEventMainThread above.
     */
    public static void postAccountInfo(AccountContentInfo info) {
        EventBus.getDefault().post(new UserCenterMenuEvent(1, info));
    }

    /**
     * Posts event id 2, which makes the menu re-read the phone number from the session.
     */
    public static void logLifecycle(String number) {
        EventBus.getDefault().post(new UserCenterMenuEvent(2, number));
    }

    /**
     * Posts event id 3; pass null when no WeChat account is bound.
     */
    public static void postWxBindInfo(String wxName) {
        EventBus.getDefault().post(new UserCenterMenuEvent(3, wxName));
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.smiv_open_money_box:
                // Permission is checked before any printer work; a denial shows the no-permission
                // prompt and stops.
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_OPEN_MONEY_BOX)) {
                    UserPermissionManager.showNoPermission(context);
                    return;
                }
                SerialPrinterHandler.createDefault().printTicketOpenBox(null, null, true, true);
                break;
            case R.id.tv_unbind:
                // The anonymous subclass ties the unbind's start and end hooks to this fragment's
                // loading indicator.
                new ShopUnBindHandler(context) {

                    @Override
                    protected void onUnBindStart() {
                        showDefaultLoading();
                    }

                    @Override
                    protected void onUnBindEnd() {
                        hideLoading();
                    }
                }.unBindWithConfirm(false, new ShopUnBindHandler.IResultCallback() {
                    @Override
                    public void onSuccess() {
                        FragmentActivity activity = getActivity();
                        // After a successful unbind the hosting activity is finished, unless it is
                        // gone or already finishing.
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
                break;
            case R.id.smiv_back_stage:
                // Switching to the back office is refused while the current bill holds any
                // commodities. For example, a count of 1 shows the toast and returns.
                if (CommodityBillHelper.getInstance().getCommodityCount() > 0) {
                    ToastCommom.ToastShow(resources.getString(R.string.cashier_text_can_not_switch_to_back_stage));
                    return;
                }
                if (UserPermissionManager.getInstance().isDenied(UserPermission.CASHIER_DESK_GO_TO_BACK_STAGE)) {
                    UserPermissionManager.showNoPermission(context);
                    return;
                }

                showDefaultLoading();
                // Both outcomes hide the loading indicator and go on to enterBackStage, which
                // makes the final decision from canEnterBackStage.
                CheckIntoBackStagePermissionHandler.checkPermission(new CheckIntoBackStagePermissionHandler.ICallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        enterBackStage();
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        enterBackStage();
                    }
                });

                break;

            case R.id.smiv_hand_over:
                // Each page row follows the same pattern: ignore a repeat click, record the new
                // index, then ask the parent to switch to the matching right-hand page.
                if (selectedIndex == 0) return;
                selectedIndex = 0;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_head_portrait:
                if (selectedIndex == 1) return;
                selectedIndex = 1;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_user_name:
                if (selectedIndex == 2) return;
                selectedIndex = 2;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_user_birthday:
                if (selectedIndex == 3) return;
                selectedIndex = 3;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_user_gender:
                if (selectedIndex == 4) return;
                selectedIndex = 4;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_phone_number:
                if (selectedIndex == 5) return;
                selectedIndex = 5;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_bind_wehcat_info:
                if (selectedIndex == 6) return;
                selectedIndex = 6;
                switchMainIndex(selectedIndex);
                break;
            case R.id.smiv_modify_pwd:
                if (selectedIndex == 7) return;
                selectedIndex = 7;
                switchMainIndex(selectedIndex);
                break;
        }
    }

    private void enterBackStage() {
        // Entry is checked again here, so whichever callback led here, the launch only happens
        // when canEnterBackStage allows it.
        if (!CheckIntoBackStagePermissionHandler.canEnterBackStage()) {
            //展示无权限
            UserPermissionManager.showNoPermission(context);
            return;
        }
        BackStageLauncher.launch(context);
        // After launching, a BackStageEvent with id 11 is posted for other subscribers.
        EventBus.getDefault().post(new BackStageEvent(11));
    }

    private void switchMainIndex(int index) {
        Logger.d("SettingMenuFragment ### index = " + index);
        // Switching only happens when this menu sits inside UserCenterMainFragment. Under any
        // other parent the click still updates selectedIndex but changes no page.
        SupportFragment parent = (SupportFragment) getParentFragment();
        if (parent != null && parent instanceof UserCenterMainFragment) {
            ((UserCenterMainFragment) parent).switchRightFragment(index);
        }
    }

    private void refreshMenuItems() {
        // Events can arrive before initViews binds the rows, so drawing is skipped while the model
        // or the row views are missing; a later refresh picks up the stored values.
        if (userMenuModel == null) return;
        if (headPortraitItem == null) return;

        headPortraitItem.setRightImageUrl(userMenuModel.getUserHeadPortraintUrl());
        userNameItem.setRightText(userMenuModel.getUserName());
        birthdayItem.setRightText(userMenuModel.getBirthday());
        // Gender 1 shows the male label and 2 the female label; any other value, including 0,
        // leaves the row blank.
        int gender = userMenuModel.getGender();
        if (gender == 1) {
            genderItem.setRightText(resources.getString(R.string.cashier_common_text_gender_man));
        } else if (gender == 2) {
            genderItem.setRightText(resources.getString(R.string.cashier_common_text_gender_woman));
        } else {
            genderItem.setRightText("");
        }

        String phoneNumber = StringUtil.formatPhoneNumber(userMenuModel.getPhoneNumber());
        phoneNumberItem.setRightText(phoneNumber);

        // A null or empty nickname shows the default text instead.
        if (!TextUtils.isEmpty(userMenuModel.getBindWxInfo())) {
            wechatBindItem.setRightText(userMenuModel.getBindWxInfo());
        } else {
            wechatBindItem.setRightText(resources.getString(R.string.setting_user_common_text_16));
        }

    }

    private void queryWxBindInfo() {
        // The query uses the session's phone number. A found nickname is posted as event id 3; a
        // null result or an empty nickname posts null, so the row shows the default text.
        new WechatCodeLoginHandler() {
            @Override
            protected void onBindInfoLoaded(WxBindAccountInfo data) {
                super.onBindInfoLoaded(data);
                Logger.t(TAG).d("查询微信绑定信息... 成功 ： data = " + data);
                if (data != null && !TextUtils.isEmpty(data.getWechatNickname())) {
                    postWxBindInfo(data.getWechatNickname());
                } else {
                    postWxBindInfo(null);
                }
            }

            @Override
            protected void onRequestFailed(int errCode, String errMsg) {
                super.onRequestFailed(errCode, errMsg);
                Logger.t(TAG).d("查询微信绑定信息... 失败 ： errCode = " + errCode + " errMsg = " + errMsg);
                // A failure only logs and shows a toast; the model keeps its previous binding.
                ToastCommom.ToastShow(context, errMsg);
            }
        }.queryBindInfo(SessionManager.getInstance().getPhoneNumber());
    }

    private void queryAccountInfo() {
        // Unlike the parent's query, this one shows no loading indicator. On success it stores the
        // name in the session and then fans the result out: to this menu as event 1, and through
        // the static posts of HandOverFragment, BaseUserCenterFragment and MainActivity.
        AccountInfoService accountInfoService = new AccountInfoService();
        accountInfoService.queryAccountInfo(SessionManager.getInstance().getAccountId(), new AccountPresenter.QueryAccountInfoView() {
            @Override
            public void queryAccountInfoSuccess(AccountContentInfo result) {
                Logger.t(TAG).d("查询账号信息... 成功 ： result = " + result);
                SessionManager.getInstance().setUserName(result.getName());

                postAccountInfo(result);
                HandOverFragment.postHandOverEvent();
                BaseUserCenterFragment.postAccountInfo(result);
                MainActivity.postAccountUpdatedEvent();

            }

            @Override
            public void queryAccountInfoFail(int errCode, String errMsg) {
                Logger.t(TAG).d("查询账号信息... 失败 ： errCode = " + errCode + " errMsg = " + errMsg);
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        queryAccountInfo();
        queryWxBindInfo();//自动查询绑定信息
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_menu;
    }
}
