/*
 * Edits the user's display name. On lazy init it wires the confirm button, finds the ClearEditText
 * and calls markViewReady, which fills the field with FormatUtils.formatName of accountInfo's name
 * once both are present. Submitting rejects a blank name and missing account info, then sends
 * name, username and head image URL through AccountInfoService. On success it updates accountInfo,
 * SessionManager and UserCenterMenuFragment, posts a HandOverFragment event, and only then hides
 * loading.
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
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.view.business.common.AccountInfoService;
import com.dravivia.pos.presentation.view.component.ClearEditText;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

/**
 * 修改用户姓名
 */

public class ModifyUserNameFragment extends BaseUserCenterFragment {

    private static final String TAG = "ModifyUserNameFragment";

    private ClearEditText nameEditText;

    public static ModifyUserNameFragment newInstance() {
        return new ModifyUserNameFragment();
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
        return R.layout.fragment_user_center_modify_user_name;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }
    private void setupViews() {
        findRootChildView(R.id.tv_comfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitName();
            }
        });

        // The field is assigned before markViewReady so the prefill in markViewReady has a target.
        nameEditText = (ClearEditText) findRootChildView(R.id.edt_input_username);
        markViewReady();
    }

    @Override
    protected void markViewReady() {
        super.markViewReady();
        if (accountInfo != null) {
            // Fills the field only when both the account info and the field exist; otherwise the
            // field keeps its text.
            if (nameEditText != null){
                nameEditText.setText(FormatUtils.formatName(accountInfo.getName()));
            }
        }
    }

    private void submitName() {
        // Trimming makes input of only spaces fail the empty check, and the trimmed value is what
        // gets sent and stored.
        final String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastCommom.ToastShow(context, "姓名不能为空");
            return;
        }

        // The name is checked before the account info, so a blank name shows its toast even when
        // the info is missing.
        if (accountInfo == null) {
            ToastCommom.ToastShow(context, "获取用户信息失败");
            return;
        }

        showDefaultLoading();
        // Only name, username and head image URL are set on this param; sex and birthday are not
        // filled in here.
        ModifyAccountInfoParam modifyAccountInfoParam = new ModifyAccountInfoParam();
        modifyAccountInfoParam.setName(name);
        modifyAccountInfoParam.setUsername(accountInfo.getUsername());
        modifyAccountInfoParam.setHeadImageUrl(accountInfo.getHeadImageUrl());

        AccountInfoService accountInfoService = new AccountInfoService();
        accountInfoService.modifyAccountInfo2(modifyAccountInfoParam, new AccountPresenter.ModifyAccountInfoView() {
            @Override
            public void modifyAccountInfoSuccess(BaseModel baseModel) {
                Logger.d("修改账号信息... 修改姓名... 成功");
                // The new name goes to the local info, the session and the menu, and a hand-over
                // event is posted, before loading is hidden; a failure changes none of them.
                accountInfo.setName(name);
                SessionManager.getInstance().saveName(name);
                UserCenterMenuFragment.postAccountInfo(accountInfo);
                HandOverFragment.postHandOverEvent();
                hideLoading();
            }

            @Override
            public void modifyAccountInfoFail(int errCode, String errMsg) {
                Logger.d("修改账号信息... 修改姓名... 失败 ： errCode = "+errCode + " errMsg = " + errMsg);
                hideLoading();
                ToastCommom.ToastShow(context, errMsg);
            }
        });
    }
}
