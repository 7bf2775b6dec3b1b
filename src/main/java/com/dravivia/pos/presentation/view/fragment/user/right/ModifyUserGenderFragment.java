/*
 * Uses two text views as a male or female toggle that reflects accountInfo's sex, with 1 for male
 * and 2 for female. markViewReady is the refresh point: it runs at setup and again after a
 * successful change, and it selects the view that matches the parsed sex. Tapping the sex that is
 * already stored does nothing. Otherwise a profile update is sent, with the other fields copied
 * from accountInfo. On success the local value changes and is posted to UserCenterMenuFragment.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.ModifyAccountInfoParam;
import com.dravivia.pos.main.events.BaseUserCenterInfoEvent;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

/**
 * 修改用户性别
 */

public class ModifyUserGenderFragment extends BaseUserCenterFragment implements View.OnClickListener {

    private static final String TAG = "ModifyUserGenderFragment";

    private TextView manTextView;
    private TextView womanTextView;

    public static ModifyUserGenderFragment newInstance() {
        return new ModifyUserGenderFragment();
    }

    @Override
    public void onEventMainThread(BaseUserCenterInfoEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        manTextView = (TextView) findRootChildView(R.id.tv_gender_man);
        womanTextView = (TextView) findRootChildView(R.id.tv_gender_woman);

        manTextView.setOnClickListener(this);
        womanTextView.setOnClickListener(this);
        // Called only after both views are assigned, so the view check in markViewReady passes and
        // the current sex is shown.
        markViewReady();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gender_man://点击男
                modifyGender(1);
                break;
            case R.id.tv_gender_woman://点击女
                modifyGender(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void markViewReady() {
        super.markViewReady();
        // Without account info the views keep their current selection state.
        if (accountInfo == null){
            return;
        }

        // Skips the selection update if the views have not been assigned yet.
        if (manTextView != null && womanTextView != null) {
                // A parsed value other than 1 or 2 selects neither view; e.g. sex "2" selects only
                // womanTextView.
                int sex = SafeUtil.toInt(accountInfo.getSex());
                manTextView.setSelected(sex == 1);
                womanTextView.setSelected(sex == 2);
        }
    }

    /**
     * 修改指定性别
     * @param sex
     */
    private void modifyGender(final int sex) {
        if (accountInfo == null){
            return;
        }
        // Avoids a request that would change nothing, e.g. stored sex 1 and a tap on the male view
        // returns here.
        if (sex == SafeUtil.toInt(accountInfo.getSex())){
            return;
        }

        // Loading is shown only once a request will actually be sent; both callbacks hide it.
        showDefaultLoading();
        ModifyAccountInfoParam modifyAccountInfoParam = new ModifyAccountInfoParam();
        modifyAccountInfoParam.setName(accountInfo.getName());
        modifyAccountInfoParam.setUsername(accountInfo.getUsername());
        modifyAccountInfoParam.setHeadImageUrl(accountInfo.getHeadImageUrl());
        // Only sex comes from the argument; the other fields are copied so they are sent
        // unchanged.
        modifyAccountInfoParam.setSex(sex);
        modifyAccountInfoParam.setBirthday(accountInfo.getBirthday());

        AccountInfoService accountInfoService = new AccountInfoService();
        accountInfoService.modifyAccountInfo2(modifyAccountInfoParam, new AccountPresenter.ModifyAccountInfoView() {
            @Override
            public void modifyAccountInfoSuccess(BaseModel baseModel) {
                Logger.d("修改账号信息... 修改性别... 成功");
                hideLoading();
                // The sex is set before markViewReady so the refresh selects the new view; on
                // failure neither happens and the old selection stays.
                accountInfo.setSex(sex);
                markViewReady();
                UserCenterMenuFragment.postAccountInfo(accountInfo);
            }

            @Override
            public void modifyAccountInfoFail(int errCode, String errMsg) {
                Logger.d("修改账号信息... 修改性别... 失败 ： errCode = " + errCode + " errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }

    @Override
    protected void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_user_gender;
    }

}
