/*
 * Lets the user pick a birthday on a CustomDatePicker and save it through AccountInfoService.
 * Setup runs in onLazyInitView rather than initViews: setupViews wires the confirm button and
 * calls markViewReady, which builds the picker only when accountInfo from BaseUserCenterFragment
 * is present. Saving copies name, username, head image URL and sex from accountInfo so that only
 * the birthday changes. On success the local accountInfo is updated and posted to
 * UserCenterMenuFragment.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.component.CustomDatePicker;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 修改用户生日
 */

public class ModifyUserBirthdayFragment extends BaseUserCenterFragment {

    private static final String TAG = "ModifyUserBirthdayFragment";

    private CustomDatePicker datePicker;
    private View pickerView;

    private SimpleDateFormat dateFormat;
    private Date birthdayDate;

    public static ModifyUserBirthdayFragment newInstance() {
        return new ModifyUserBirthdayFragment();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setupViews();
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_user_birthday;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    private void setupViews() {
        findRootChildView(R.id.tv_comfirm)
                .setOnClickListener(v -> onConfirmClick(v));
        markViewReady();
    }

    @Override
    protected void markViewReady() {
        super.markViewReady();
        // With no account info, no picker is built; saveBirthday checks accountInfo before it
        // touches datePicker. Each call with account info creates a new picker.
        if (accountInfo != null){
            initDatePicker();
        }
    }

    private void initDatePicker() {
        // The end of the range is the current time, formatted with the same pattern as the fixed
        // start "1900-01-01 00:00", so no future date can be picked.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String endTime = dateFormat.format(new Date());
        pickerView = findRootChildView(R.id.ll_date_picker);
        datePicker = new CustomDatePicker(pickerView, "1900-01-01 00:00", endTime);
        // Time selection is turned off, so only the date is chosen.
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(true);

        if (accountInfo == null) {
            datePicker.setSelectedDate("2000-01-01");
        } else {
            // An empty or null stored birthday falls back to "2000-01-01" as the initial
            // selection.
            datePicker.setSelectedDate(TextUtils.isEmpty(accountInfo.getBirthday()) ? "2000-01-01" : accountInfo.getBirthday());
        }
    }

    private void onConfirmClick(View view) {
        saveBirthday();
    }

    private void saveBirthday() {
        if (accountInfo == null) {
            ToastCommom.ToastShow(context, "获取用户信息失败");
            return;
        }
        // Declared final so the success callback can write the same value into accountInfo.
        final String birthday = datePicker.getSelectedDate();
        Logger.d("修改用户生日... 选择日期... birthday = " + birthday);

        // Loading is shown before the request, and both callbacks hide it.
        showDefaultLoading();
        ModifyAccountInfoParam modifyAccountInfoParam = new ModifyAccountInfoParam();
        modifyAccountInfoParam.setName(accountInfo.getName());
        modifyAccountInfoParam.setUsername(accountInfo.getUsername());
        modifyAccountInfoParam.setHeadImageUrl(accountInfo.getHeadImageUrl());
        modifyAccountInfoParam.setSex(accountInfo.getSex());
        modifyAccountInfoParam.setBirthday(birthday);
        AccountInfoService accountInfoService = new AccountInfoService();
        accountInfoService.modifyAccountInfo2(modifyAccountInfoParam, new AccountPresenter.ModifyAccountInfoView() {
            @Override
            public void modifyAccountInfoSuccess(BaseModel baseModel) {
                Logger.d("修改账号信息... 修改生日... 成功");
                hideLoading();
                // The local copy changes only on success, so a failed request leaves the old
                // birthday in accountInfo and in the menu.
                accountInfo.setBirthday(birthday);
                UserCenterMenuFragment.postAccountInfo(accountInfo);
            }

            @Override
            public void modifyAccountInfoFail(int errCode, String errMsg) {
                Logger.d("修改账号信息... 修改生日... 失败 ： errCode = "+errCode + " errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }

}
