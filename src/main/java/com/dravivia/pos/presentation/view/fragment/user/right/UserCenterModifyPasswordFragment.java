/*
 * Resets the account password using an SMS code sent to the phone number stored in SessionManager.
 * Lazy init wires the views, shows the formatted phone number, and builds an AccountPresenter with
 * this fragment as its RequestResetPasswordView. Get-code sends a code to the session number and
 * locks the button for 60 seconds. Confirm validates three fields and submits the session number
 * as username along with the new password and captcha. On success the form is cleared and the
 * countdown ends early; the timer is also cancelled when the view is destroyed.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.ResetPasswordParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.business.common.VerificationCodeHandler;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

/**
 * 修改用户中心密码
 */

public class UserCenterModifyPasswordFragment extends BaseBackFragment
        implements View.OnClickListener, AccountPresenter.RequestResetPasswordView {

    private static final String TAG = "UserCenterModifyPasswordFragment";
    private EditText verifyCodeEditText;
    private TextView getCodeTextView;
    private EditText newPasswordEditText;
    private EditText confirmPasswordEditText;
    /**
     * Display only; requests use the unformatted number from SessionManager.
     */
    private TextView phoneNumberTextView;

    /**
     * Shared by startCountDown, resetForm and onDestroyView; it is null until a code has been sent
     * successfully.
     */
    private CountDownTimer countDownTimer;

    private AccountPresenter accountPresenter;

    public static UserCenterModifyPasswordFragment newInstance() {
        return new UserCenterModifyPasswordFragment();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The views are set up before the presenter is built, so all view fields are assigned
        // before any result can arrive.
        setupViews();
        initPresenter();
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }


    private void initPresenter() {
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        accountPresenter = new AccountPresenterImpl(accountRepository, this);
    }

    private void setupViews() {
        phoneNumberTextView = (TextView) findRootChildView(R.id.tv_phone_number);
        verifyCodeEditText = (EditText) findRootChildView(R.id.et_verify_code);
        newPasswordEditText = (EditText) findRootChildView(R.id.et_new_password);
        confirmPasswordEditText = (EditText) findRootChildView(R.id.et_new_password_agin);
        getCodeTextView = (TextView) findRootChildView(R.id.tv_get_verify_code);

        getCodeTextView.setOnClickListener(this);
        findRootChildView(R.id.tv_confirm).setOnClickListener(this);

        // 格式化手机号码
        String phone = StringUtil.formatPhoneNumber(SessionManager.getInstance().getPhoneNumber());
        phoneNumberTextView.setText(phone);
    }

    private void startCountDown() {
        // Removing the listener blocks repeated code requests until onFinish attaches it again.
        getCodeTextView.setOnClickListener(null);
        // 60000 ms with 1000 ms ticks; the label shows whole seconds left, e.g. 42300 ms shows 42.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.txt_tip_send_again));
            }

            @Override
            public void onFinish() {
                // Restores the button text and listener; resetForm also calls this directly to end
                // the lockout early.
                getCodeTextView.setText(R.string.setting_user_common_text_22);
                getCodeTextView.setOnClickListener(UserCenterModifyPasswordFragment.this);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify_code: // 发送验证码倒计时
                new VerificationCodeHandler() {
                    @Override
                    protected void onSuccess() {
                        super.onSuccess();
                        // 倒计时开始
                        startCountDown();
                    }

                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        ToastCommom.ToastShow(context, errMsg);
                    }

                    @Override
                    protected void onRequestStart() {
                        super.onRequestStart();
                        showDefaultLoading();
                    }

                    @Override
                    protected void onRequestEnd() {
                        super.onRequestEnd();
                        hideLoading();
                    }
                }.sendCheckCode(SessionManager.getInstance().getPhoneNumber(), 1);
                break;
            case R.id.tv_confirm: // 确定 ： 提交重置密码申请
                // The true argument makes validation toast the first failing check; nothing is
                // sent unless every check passes.
                if (validateInput(true)) {
                    submitPasswordReset();
                }

                break;
        }
    }

    /**
     * Checks run in a fixed order (code, password, confirmation, match), and the first failure
     * returns false; e.g. code "1234", password "abc", confirmation "abd" passes the emptiness
     * checks and fails the equality check. With hasToast false the same checks run without any
     * toast.
     */
    private boolean validateInput(boolean hasToast) {
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        // Both passwords are trimmed, so surrounding spaces are dropped before comparing, and
        // submitPasswordReset trims the same way.
        String password = newPasswordEditText.getText().toString().trim();
        String confirmPassword = confirmPasswordEditText.getText().toString().trim();

        if (verifyCode.isEmpty()) {
            if (hasToast) {
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_checkcode));
            }
            return false;
        }

        if (password.isEmpty()) {
            if (hasToast) {
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_password));
            }
            return false;
        }

        if (confirmPassword.isEmpty()) {
            if (hasToast) {
                ToastCommom.ToastShow(getContext(), getString(R.string.setting_user_common_text_26));
            }
            return false;
        }

        if (!confirmPassword.equals(password)) {
            if (hasToast) {
                ToastCommom.ToastShow(getContext(), getString(R.string.setting_user_common_text_28));
            }
            return false;
        }

        return true;
    }

    private void submitPasswordReset() {
        // The fields are read again with the same trimming as validateInput, so the values sent
        // match the values that were checked.
        showDefaultLoading();
        String verifyCode = verifyCodeEditText.getText().toString().trim();
        String newPassword = newPasswordEditText.getText().toString().trim();

        ResetPasswordParam resetPasswordParam = new ResetPasswordParam();
        // The session phone number is sent as the username.
        resetPasswordParam.setUsername(SessionManager.getInstance().getPhoneNumber());
        resetPasswordParam.setPassword(newPassword);
        resetPasswordParam.setCaptcha(verifyCode);

        accountPresenter.requestResetPassword(resetPasswordParam);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_password;
    }

    @Override
    public void requestResetPasswordSuccess(BaseModel baseModel) {
        hideLoading();
        Logger.t(TAG).d("修改密码提交 ... 成功...model = " + baseModel);
        ToastCommom.ToastShow(context, resources.getString(R.string.setting_user_common_text_29));
        // The form is cleared only on success; on failure the typed values stay so the user can
        // retry.
        resetForm();// 恢复表单初始状态
    }

    @Override
    public void requestResetPasswordFail(int errCode, String errMsg) {
        hideLoading();
        Logger.t(TAG).d("修改密码提交 ... 失败..." + "errCode = " + errCode + "  errMsg = " + errMsg);
        ToastCommom.ToastShow(context, errMsg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks from writing to getCodeTextView after the view is gone, and
        // nulling the field makes resetForm skip it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initViews() {

    }

    private void resetForm() {
        verifyCodeEditText.setText("");
        newPasswordEditText.setText("");
        confirmPasswordEditText.setText("");
        // 结束倒计时，恢复获取验证码按钮
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }
}
