/*
 * Collects a new phone number and an SMS verification code, requests the code through
 * VerificationCodeHandler, and submits both through AccountPresenter. initViews wires the views
 * first and then builds the presenter with this fragment as its UpdateAccountPhoneView, so results
 * come back to updateAccountPhoneSuccess or updateAccountPhoneFail. A successfully sent code
 * starts a 60-second CountDownTimer that detaches the get-code listener until it finishes. On
 * success the number is saved to SessionManager and passed to UserCenterMenuFragment, and a token
 * refresh runs. The timer is cancelled on success and when the view is destroyed.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.business.account.TokenExceptionHandler;
import com.dravivia.pos.presentation.view.business.common.VerificationCodeHandler;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;
import com.dravivia.pos.presentation.view.fragment.user.left.UserCenterMenuFragment;

// 修改用户中心 修改手机号 第二步页面  设置新手机号
public class ModifyPhoneNumberStepSecondFragment extends BaseBackFragment
        implements View.OnClickListener, AccountPresenter.UpdateAccountPhoneView {

    private static final String TAG = "ModifyPhoneNumberStepSecondFragment";

    private TextView confirmTextView;
    private EditText verifyCodeEditText;
    private EditText newPhoneEditText;
    private TextView getCodeTextView;
    private AccountPresenter accountPresenter;

    /**
     * Shared by startCountDown, updateAccountPhoneSuccess and onDestroyView; it stays null until a
     * code has been sent successfully, so every user checks for null first.
     */
    private CountDownTimer countDownTimer;

    /**
     * Filled at submit time rather than read again later, so the success callback saves exactly
     * the number that was sent, even if the field was edited while the request was pending.
     */
    private String newPhoneNumber;

    public static ModifyPhoneNumberStepSecondFragment newInstance() {
        return new ModifyPhoneNumberStepSecondFragment();
    }

    @Override
    protected void initViews() {
        setupViews();
        initPresenter();
    }

    private void initPresenter() {
        AccountRepository accountRepository = RepositoryManagerImpl.getInstance().getAccountRepository();
        // Passing this registers the fragment as the view that receives updateAccountPhoneSuccess
        // and updateAccountPhoneFail.
        accountPresenter = new AccountPresenterImpl(accountRepository, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_phone_number_step_second;
    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    private void setupViews() {
        findRootChildView(R.id.rl_back_btn)
                .setOnClickListener(view -> onBackClick(view));

        newPhoneEditText = (EditText) findRootChildView(R.id.et_new_phone_number);
        verifyCodeEditText = (EditText) findRootChildView(R.id.et_new_phone_verify_code);
        getCodeTextView = (TextView) findRootChildView(R.id.tv_get_new_phone_verify_code);
        confirmTextView = (TextView) findRootChildView(R.id.tv_confirm);

        getCodeTextView.setOnClickListener(this);
        confirmTextView.setOnClickListener(this);
    }

    private void startCountDown() {
        // Removing the listener blocks repeated code requests during the countdown; onFinish
        // attaches it again.
        getCodeTextView.setOnClickListener(null);
        // Runs 60000 ms with 1000 ms ticks; onTick shows the whole seconds left by integer
        // division, e.g. 59500 ms gives 59 followed by the resend text.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeTextView.setText(millisUntilFinished / 1000 + getString(R.string.txt_tip_send_again));
            }

            @Override
            public void onFinish() {
                getCodeTextView.setText(R.string.setting_user_common_text_22);
                getCodeTextView.setOnClickListener(ModifyPhoneNumberStepSecondFragment.this);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                submitNewPhone();
                break;
            case R.id.tv_get_new_phone_verify_code:
                // Trimming means input made only of spaces counts as empty, so the prompt is shown
                // and no code request is sent.
                String phoneNumber = newPhoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastCommom.ToastShow(context, resources.getString(R.string.setting_user_common_text_35));
                    return;
                }
                // Request start and end show and hide the loading overlay, failure toasts the
                // server message, and success starts the countdown.
                new VerificationCodeHandler() {
                    @Override
                    protected void onSuccess() {
                        super.onSuccess();
                        // 倒计时开始
                        verifyCodeEditText.setText("");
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
                }.sendCheckCode(phoneNumber, -1);
                break;
        }
    }

    private void submitNewPhone() {
        // Stored in the field, not a local, because updateAccountPhoneSuccess reads it after the
        // asynchronous call returns.
        newPhoneNumber = newPhoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newPhoneNumber)) {
            ToastCommom.ToastShow(context,resources.getString(R.string.setting_user_common_text_35));
            return;
        }

        String verifyCode = verifyCodeEditText.getText().toString().trim();
        if (verifyCode.isEmpty()) {
            ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_checkcode));
            return;
        }

        // Loading is shown only after both checks pass, so the early returns never leave the
        // overlay showing; both result callbacks hide it.
        showDefaultLoading();
        accountPresenter.updateAccountPhone(newPhoneNumber, verifyCode);
    }

    @Override
    public void updateAccountPhoneSuccess(BaseModel baseModel) {
        Logger.d("变更手机号... 验证新手机号... 成功... ");
        hideLoading();
        // The timer is null if no code was ever sent successfully, e.g. when the user typed a code
        // without requesting one here.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }

        // The session and the user center menu are updated before the token refresh starts.
        SessionManager.getInstance().savePhoneNumber(newPhoneNumber);
        UserCenterMenuFragment.logLifecycle(newPhoneNumber);
        // 对token进行刷新
        TokenExceptionHandler.handleTokenExpiredWithProgress(context, false, new TokenExceptionHandler.OnShowProgress() {
            @Override
            public void onShowProgress() {
                showDefaultLoading();
            }

            @Override
            public void onHideProgress() {
                hideLoading();
            }
        });
    }

    @Override
    public void updateAccountPhoneFail(int errCode, String errMsg) {
        // Failure only logs, hides loading and toasts the message; the entered number and code
        // stay in place so the user can retry.
        Logger.d("变更手机号... 验证新手机号... 失败... " + " errCode = " + errCode + "  errMsg = "+errMsg);
        hideLoading();
        ToastCommom.ToastShow(context, errMsg);
    }

    private void onBackClick(View view) {
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks from writing to getCodeTextView once the view is gone; nulling it
        // makes the null check in the success path skip it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
