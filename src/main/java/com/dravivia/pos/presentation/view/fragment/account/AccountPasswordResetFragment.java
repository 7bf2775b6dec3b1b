/*
 * Lets a user reset an account password, or change it in modify mode, using a phone number and a
 * check code sent for that phone. Clicks go through onClick to the input checks, then to one of
 * two AccountPresenterImpl instances. Both presenters share the account repository and report back
 * through the check-code and reset-password view callbacks this fragment implements. A successful
 * code request starts a 60-second lock on the request button, and a successful reset pops the
 * fragment. setModifyMode must run before init, because the title is chosen only while the views
 * are bound.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.RequestCheckCodeParam;
import com.dravivia.pos.domain.model.param.account.ResetPasswordParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.ScrollHandler;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

public class AccountPasswordResetFragment extends BaseBackFragment implements View.OnClickListener,
        AccountPresenter.RequestMobileCheckCodeView, AccountPresenter.RequestResetPasswordView {

    private Button btnRequestCheckCode;
    private Button btnSurePost;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private EditText etPhone;
    private EditText etCheckCode;

    /**
     * Two presenters are built over one repository, one for each request kind, and both take this
     * fragment as their view.
     */
    private AccountPresenter checkCodePresenter;
    private AccountPresenter resetPresenter;

    /**
     * Keeps the latest countdown so onDestroyView can cancel it; it stays null until a check code
     * request first succeeds.
     */
    CountDownTimer countDownTimer;
    /**
     * Lock time of the request button in seconds; startCountDown multiplies it by 1000 to get a
     * 60000 ms timer.
     */
    public static final long COUNTDOWN_SECONDS = 60;
    private ScrollHandler buttonStateHelper;
    private TextView tvTitle;
    /**
     * Read only in bindViews, so it takes effect only when it is set before the view is built.
     */
    private boolean isModifyMode = false; // 修改密码模式

    public static AccountPasswordResetFragment newInstance() {
        return new AccountPasswordResetFragment();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_password_reset;
    }

    @Override
    protected void init() {
        // Listeners are bound before the presenters exist; this holds because init runs in one
        // pass, so no click can reach onClick before initPresenters has assigned both presenters.
        bindViews();
        initBackButton();
        initPresenters();
    }

    private void initPresenters() {
        AccountRepository accountRepositoryImpl = RepositoryManagerImpl.getInstance().getAccountRepository();
        checkCodePresenter = new AccountPresenterImpl(accountRepositoryImpl, this);
        resetPresenter = new AccountPresenterImpl(accountRepositoryImpl, this);
    }

    /**
     * Switches the title to the modify-password text; it has no visible effect if called after the
     * views are bound.
     */
    public void setModifyMode() {
        isModifyMode = true;
    }

    private void bindViews() {
        ImageView ivLogo = (ImageView) findRootChild(R.id.iv_logo_image);
        ivLogo.setVisibility(View.VISIBLE);
        etPhone = (EditText) findRootChild(R.id.edt_input_phone);
        etCheckCode = (EditText) findRootChild(R.id.edt_input_checkcode);
        etPassword = (EditText) findRootChild(R.id.edt_input_set_password);
        etPasswordAgain = (EditText) findRootChild(R.id.edt_input_resure_password);

        btnRequestCheckCode = (Button) findRootChild(R.id.btn_request_checkcode);
        btnRequestCheckCode.setOnClickListener(this);
        btnSurePost = (Button) findRootChild(R.id.btn_sure_post);
        btnSurePost.setOnClickListener(this);
        tvTitle = (TextView) findRootChild(R.id.tv_title_password_reset);
        if (isModifyMode) {
            tvTitle.setText(R.string.txt_tv_modify_password);
        }
        View rootView = findRootChild(R.id.root_view);
        // Ties the root view, the phone field and the submit button to a helper that is registered
        // here and unregistered in onDestroyView.
        buttonStateHelper = new ScrollHandler(getActivity(), rootView, etPhone, btnSurePost);
        buttonStateHelper.register();
    }

    private void initBackButton() {
        findRootChild(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request_checkcode:
                Logger.d("onClick --- btn_request_checkcode");
                // A code request needs only the phone; an empty or all-space phone shows a toast
                // and nothing is sent.
                if (checkPhoneInput(true)) {
                    String phone = etPhone.getText().toString().trim();
                    requestCheckCode(phone);
                }
                break;
            case R.id.btn_sure_post:
                // Every field must pass before the reset is sent; the first failing check decides
                // which toast appears.
                if (checkAllInputs(true)) {
                    submitReset();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after a code was sent. For the length of the countdown, clicks on the request button
     * only show a wait toast, and this fragment becomes the handler again when the countdown ends.
     */
    private void startCountDown() {
        btnRequestCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastCommom.ToastShow(getContext(), getString(R.string.txt_tip_please_wait));
            }
        });
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left in front of the resend text; for example, 45300 ms
                // remaining gives 45 by integer division.
                btnRequestCheckCode.setText(millisUntilFinished / 1000 + getString(R.string.txt_tip_send_again));
            }

            @Override
            public void onFinish() {
                btnRequestCheckCode.setText(R.string.txt_tip_gain_checkcode);
                // Putting the fragment back as listener sends the next click through onClick and
                // the phone check again.
                btnRequestCheckCode.setOnClickListener(AccountPasswordResetFragment.this);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onTick and onFinish from writing to the buttons of a destroyed view.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (buttonStateHelper != null)
            buttonStateHelper.unregister();
    }

    /**
     * Returns true when the trimmed phone is non-empty, so spaces alone count as empty; a toast
     * appears only when showWarning is true.
     */
    private boolean checkPhoneInput(boolean showWarning) {

        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_phone));
            return false;
        }
        return true;
    }

    /**
     * Checks the phone, code, password and repeated password, then whether the two passwords are
     * equal, in that order, and stops at the first failure. Values are trimmed first, so "abc "
     * and "abc" count as the same password.
     */
    private boolean checkAllInputs(boolean showWarning) {

        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        String passwordAgain = etPasswordAgain.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_phone));
            return false;
        }
        if (checkCode.isEmpty()) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_checkcode));
            return false;
        }
        if (password.isEmpty()) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_password));
            return false;
        }
        if (passwordAgain.isEmpty()) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_check_password));
            return false;
        }
        if (!passwordAgain.equals(password)) {
            if (showWarning)
                ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_password_equal));
            return false;
        }
        return true;
    }

    private void requestCheckCode(String phone) {
        showDefaultLoading();
        // The parameter comes from the reset-password factory, so this code request is made for a
        // reset rather than a registration.
        checkCodePresenter.requestMobileCheckCode(RequestCheckCodeParam.getResetPasswordInstance(phone));
    }

    /**
     * Reads the fields again instead of reusing the checked values. The phone is sent as the
     * username, and the repeated password is only compared, never sent.
     */
    private void submitReset() {
        showDefaultLoading();
        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        ResetPasswordParam resetPasswordParam = new ResetPasswordParam();
        resetPasswordParam.setUsername(phone);
        resetPasswordParam.setPassword(password);
        resetPasswordParam.setCaptcha(checkCode);

        resetPresenter.requestResetPassword(resetPasswordParam);
    }

    @Override
    public void requestMobileCheckCodeSuccess(BaseModel model) {
        hideLoading();
        // The countdown starts only in the success callback, so a failed request leaves the button
        // free for another try.
        startCountDown();
    }

    @Override
    public void requestMobileCheckCodeFail(int code, String error) {
        hideLoading();
        ToastCommom.ToastShow(getContext(), error);
    }

    @Override
    public void requestResetPasswordSuccess(BaseModel model) {
        hideLoading();
        ToastCommom.ToastShow(getContext(), getString(R.string.txt_toast_reset_password_success));
        // After the success toast, the fragment closes itself through goBack.
        goBack();
    }

    public void goBack() {
        pop();
    }

    @Override
    public void requestResetPasswordFail(int code, String error) {
        hideLoading();
        ToastCommom.ToastShow(getContext(), error);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }
}
