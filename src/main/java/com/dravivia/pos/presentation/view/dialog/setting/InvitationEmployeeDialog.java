/*
 * Collects a phone number and a maximum discount value to invite an employee to the current shop.
 * Once both fields pass a non-empty check, the values are packed into an InvitationEmployeeParam
 * together with the session's hq, shop, user and inviter ids. The param is sent through
 * SettingPresenterImpl, which reports back through the InvitationEmployeeView methods. Loading is
 * shown before the request and hidden in both result callbacks; on success the dialog closes and
 * the optional callback is told.
 */
package com.dravivia.pos.presentation.view.dialog.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivia.common.android.common.utils.SafeUtil;
import com.dravivia.common.android.common.utils.TextUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.SettingRepository;
import com.dravivia.pos.domain.model.param.setting.InvitationEmployeeParam;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.SettingPresenter;
import com.dravivia.pos.presentation.presenter.impl.SettingPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;

/**
 * desc   :员工邀请码
 */

public class InvitationEmployeeDialog extends BaseDialog implements View.OnClickListener, SettingPresenter.InvitationEmployeeView{
    /**
     * Optional. It is set through the chainable setResultCallback and is called with an empty
     * string only after a successful invitation.
     */
    private OnResultCallback2 invitationResultCallback;

    private EditText phoneEdit;
    private EditText maxDiscountEdit;
    private RecyclerView recyclerView;
    private SettingPresenter presenter;

    public InvitationEmployeeDialog(Context context) {
        super(context);
    }

    public InvitationEmployeeDialog setResultCallback(OnResultCallback2 resultCallback) {
        this.invitationResultCallback = resultCallback;
        return this;
    }

    @Override
    protected void initView() {
        bindCloseButton(R.id.rl_dialog_close);
        initInputViews();
        // The presenter is built here, so submitInvitation, which uses it, only works after
        // initView has run.
        initPresenter();
    }

    private void initInputViews() {
        phoneEdit = (EditText) findViewById(R.id.edt_invatation_phone_number);
        maxDiscountEdit = (EditText) findViewById(R.id.edt_invatation_maxDiscountPrice);
        findViewById(R.id.btn_sure_post).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure_post:
                if (checkInput()) {
                    submitInvitation();
                }
                break;
        }
    }

    /**
     * Toasts a prompt and returns false at the first empty field, checking the phone before the
     * discount. The values themselves are not checked for format here.
     */
    private boolean checkInput(){
        String phoneNum = phoneEdit.getText().toString();
        String maxDiscountPrice = maxDiscountEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)){
            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_input_moblie_number));
            return false;
        }
        if (TextUtil.isEmpty(maxDiscountPrice)){
            ToastCommom.ToastShow(resources.getString(R.string.txt_tv_max_discount_value));
            return false;
        }
        return true;
    }

    private void initPresenter() {
        SettingRepository settingRepository = RepositoryManagerImpl.getInstance().getSettingRepository();
        presenter = new SettingPresenterImpl(settingRepository, this);
    }

    /**
     * Reads both fields again rather than reusing the values from checkInput. SafeUtil converts
     * the discount text to a double before it is sent.
     */
    private void submitInvitation(){
        String phoneNum = phoneEdit.getText().toString();
        String maxDiscountPrice = maxDiscountEdit.getText().toString();
        showLoading();
        InvitationEmployeeParam param = new InvitationEmployeeParam();
        param.setHqId(SessionManager.getInstance().getHqId());
        param.setShopId(SessionManager.getInstance().getShopId());
        param.setUserName(SessionManager.getInstance().getUserName());
        param.setUserName(phoneNum);
        param.setMaxDiscountPrice(SafeUtil.toDouble(maxDiscountPrice));
        param.setInviterId(SessionManager.getInstance().getInviterId());
        presenter.invitationEmployee(param);
    }

    @Override
    public void invitationEmployeeSuccess() {
        hideLoading();
        ToastCommom.ToastShow(resources.getString(R.string.txt_tv_invitaion_success));
        dismiss();
        // dismiss runs before the callback, so the caller is notified after the dialog has closed.
        if (invitationResultCallback != null) {
            invitationResultCallback.onResult("");
        }
    }

    @Override
    public void invitationEmployeeFail(int errorType, String message) {
        hideLoading();
        ToastCommom.ToastShow(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_employee_invatation;
    }
}
