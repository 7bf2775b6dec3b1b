/*
 * Creates an account from a phone number, a check code, a password typed twice and a real name, or
 * shows a QR-code registration panel instead. Clicks go through onClick. The code button checks
 * the phone and asks one presenter for a registration code. The submit button runs every input
 * check, agreement acceptance included, and asks a second presenter to register; both presenters
 * share the account repository and report through the view callbacks implemented here. A
 * successful code request locks the code button for 60 seconds, a successful registration pops the
 * fragment, and an image switches between form and QR panel through qrCodeMode.
 */
package com.dravivia.pos.presentation.view.fragment.account;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.common.android.common.utils.button.ButtonUtil;
import com.dravivia.common.serviceprovider.ChannelProvider;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.AccountRepository;
import com.dravivia.pos.domain.model.BaseModel;
import com.dravivia.pos.domain.model.param.account.RegisterParam;
import com.dravivia.pos.domain.model.param.account.RequestCheckCodeParam;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.ScrollHandler;
import com.dravivia.pos.presentation.presenter.AccountPresenter;
import com.dravivia.pos.presentation.presenter.impl.AccountPresenterImpl;
import com.dravivia.pos.presentation.view.dialog.account.AccountAgreementDialog;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.fragment.base.BaseBackFragment;

public class AccountRegisterFragment extends BaseBackFragment implements View.OnClickListener,
        AccountPresenter.RequestMobileCheckCodeView, AccountPresenter.RequestRegisterAccountView {

    /**
     * Lock time of the code button in seconds; the timer runs for COUNTDOWN_SECONDS * 1000 = 60000
     * ms.
     */
    private static final long COUNTDOWN_SECONDS = 60;

    private Button btnRequestCheckCode;
    private Button btnSurePost;
    private EditText etPassword;
    private EditText etPasswordAgain;
    private EditText etPhone;
    private EditText etCheckCode;
    private EditText etRealName;
    private ImageView ivQrSwitch;

    /**
     * Two presenters share one repository, one for each request kind, and both take this fragment
     * as their view.
     */
    private AccountPresenter checkCodePresenter;
    private AccountPresenter registerPresenter;

    /**
     * Keeps the latest countdown so onDestroyView can cancel it; it stays null until a code
     * request succeeds.
     */
    CountDownTimer countDownTimer;
    /**
     * Its selected state stands for agreement acceptance, and checkAllInputs refuses to submit
     * while it is unselected.
     */
    private ImageView ivAgreementCheck;
    private TextView tvAgreement;
    private ScrollHandler buttonStateHelper;
    private View llRegisterForm;
    private View rlQrCodeRegister;

    /**
     * Only 1 (form shown) and 2 (QR panel shown) are used. toggleQrMode turns any value other than
     * 1 into 1, and updateQrMode ignores values other than 1 and 2.
     */
    private int qrCodeMode = 1; // 1 表示输入注册。2表示二维码注册

    public static AccountRegisterFragment newInstance() {
        return new AccountRegisterFragment();
    }

    @Override
    protected void init() {
        // Listeners are bound before the presenters exist; init finishes in one pass, so no click
        // reaches onClick before both presenters are assigned.
        bindViews();
        initListeners();
        initPresenters();
    }

    private void initPresenters() {
        AccountRepository accountRepositoryImpl = RepositoryManagerImpl.getInstance().getAccountRepository();
        checkCodePresenter = new AccountPresenterImpl(accountRepositoryImpl, this);
        registerPresenter = new AccountPresenterImpl(accountRepositoryImpl, this);
    }

    private void bindViews() {
        ImageView ivLogo = (ImageView) findRootChild(R.id.iv_logo_image);
        ivLogo.setVisibility(View.VISIBLE);
        tvAgreement = (TextView) findRootChild(R.id.tv_account_agrement);
        etPhone = (EditText) findRootChild(R.id.edt_input_phone);
        etCheckCode = (EditText) findRootChild(R.id.edt_input_checkcode);
        etPassword = (EditText) findRootChild(R.id.edt_input_set_password);
        etPasswordAgain = (EditText) findRootChild(R.id.edt_input_resure_password);
        etRealName = (EditText) findRootChild(R.id.edt_input_realname);

        btnRequestCheckCode = (Button) findRootChild(R.id.btn_request_checkcode);
        ButtonUtil.getInstance().initOnTouch(btnRequestCheckCode);
        btnRequestCheckCode.setOnClickListener(this);
        btnSurePost = (Button) findRootChild(R.id.btn_sure_post);
        ButtonUtil.getInstance().initOnTouch(btnSurePost);
        btnSurePost.setOnClickListener(this);
        findRootChild(R.id.tv_account_agrement).setOnClickListener(this);
        ivAgreementCheck = (ImageView) findRootChild(R.id.iv_account_agrement);
        // The agreement starts out accepted, so a user who never touches it can still submit.
        ivAgreementCheck.setSelected(true);
        ivAgreementCheck.setOnClickListener(this);

        llRegisterForm = findRootChild(R.id.ll_account_register);
        rlQrCodeRegister = findRootChild(R.id.rl_qr_code_register);
        ivQrSwitch = (ImageView) findRootChild(R.id.iv_qr_code_switch);
        ivQrSwitch.setOnClickListener(this);
        // Applies the starting mode 1, so the form is visible and the QR panel hidden before any
        // toggle.
        updateQrMode();
        // When the channel check fails the switch is gone, so qrCodeMode can no longer change and
        // the form stays in view.
        ivQrSwitch.setVisibility(ChannelProvider.checkDraviviaChannel(context) ? View.VISIBLE : View.GONE); // 非默认渠道不显示二维码注册
        View rootView = findRootChild(R.id.root_view);
        // Ties the root view, the phone field and the submit button to a helper that is registered
        // here and unregistered in onDestroyView.
        buttonStateHelper = new ScrollHandler(getActivity(), rootView, etPhone, btnSurePost);
        buttonStateHelper.register();
    }

    private void initListeners() {
        findRootChild(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop();
            }
        });

        // The link back to login acts like the back button and pops this fragment.
        findRootChild(R.id.ll_account_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    /**
     * Runs after a code was sent. For the length of the countdown, clicks only show a wait toast,
     * and this fragment becomes the handler again when it ends, so the next click passes the phone
     * check again.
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
                // Shows whole seconds left in front of the resend text; for example, 12800 ms
                // remaining gives 12 by integer division.
                btnRequestCheckCode.setText(millisUntilFinished / 1000 + getString(R.string.txt_tip_send_again));
            }

            @Override
            public void onFinish() {
                btnRequestCheckCode.setText(getString(R.string.txt_tip_gain_checkcode));
                btnRequestCheckCode.setOnClickListener(AccountRegisterFragment.this);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps the timer from updating the button of a destroyed view.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (buttonStateHelper != null) {
            buttonStateHelper.unregister();
        }
    }

    /**
     * Returns true when the trimmed phone is non-empty; spaces alone count as empty, and a toast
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
     * Checks the phone, code, password, repeated password, password equality and agreement, in
     * that order, and stops at the first failure with its toast. Values are trimmed, so "abc "
     * matches "abc". The real name is never checked, so an empty one passes.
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
        // Agreement is checked last, so a missing field is reported before a missing acceptance.
        if (!ivAgreementCheck.isSelected()) {
            if (showWarning)
                ToastCommom.ToastShow(getString(R.string.txt_toast_you_not_aggreemnt));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_request_checkcode:
                if (checkPhoneInput(true)) {
                    String phone = etPhone.getText().toString().trim();
                    requestCheckCode(phone);
                }
                break;
            case R.id.btn_sure_post:
                if (checkAllInputs(true)) {
                    submitRegister();
                }
                break;
            case R.id.iv_account_agrement:
                toggleAgreement();
                break;
            case R.id.iv_qr_code_switch:
                toggleQrMode();
                break;
            case R.id.tv_account_agrement:
                // A new dialog is made on each click, and its result callback marks the agreement
                // accepted whatever result object it gets.
                AccountAgreementDialog accountAgreementDialog = new AccountAgreementDialog(getContext());
                accountAgreementDialog.show();
                accountAgreementDialog.setOnResultCallback(new BaseDialog.OnResultCallback2() {
                    @Override
                    public void onResult(Object result) {
                        setAgreementChecked(true);
                    }
                });
                break;
            default:
                break;
        }
    }

    private void toggleAgreement() {
        // Flips the current state, so two clicks on the check image bring it back to where it
        // started.
        setAgreementChecked(!ivAgreementCheck.isSelected());
    }

    private void setAgreementChecked(boolean check) {
        ivAgreementCheck.setSelected(check);
    }

    private void requestCheckCode(String phone) {
        showDefaultLoading();
        // The parameter comes from the registration factory, so this code request is made for
        // registering rather than for a reset.
        checkCodePresenter.requestMobileCheckCode(RequestCheckCodeParam.getRegisterInstance(phone));
    }

    /**
     * Reads the fields again instead of reusing the checked values. The phone becomes the
     * username, and the real name is sent even when empty. The repeated password is only compared
     * in checkAllInputs, never sent.
     */
    private void submitRegister() {
        showDefaultLoading();
        String phone = etPhone.getText().toString().trim();
        String checkCode = etCheckCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String realName = etRealName.getText().toString().trim();
        RegisterParam registerParam = new RegisterParam();
        registerParam.setName(realName);
        registerParam.setPassword(password);
        registerParam.setUsername(phone);
        registerParam.setCaptcha(checkCode);
        registerPresenter.requestRegisterAccount(registerParam);
    }

    @Override
    public void requestMobileCheckCodeSuccess(BaseModel model) {
        hideLoading();
        // The lock starts only in the success callback, so a failed code request leaves the button
        // clickable.
        startCountDown();
    }

    @Override
    public void requestMobileCheckCodeFail(int code, String error) {
        hideLoading();
        // Uses the toast overload without a context, unlike the other failure callback.
        ToastCommom.ToastShow(error);
    }

    @Override
    public void requestRegisterAccountSuccess(BaseModel model) {
        hideLoading();
        ToastCommom.ToastShow(getContext(), getString(R.string.txt_toast_register_success));
        // After the success toast, the fragment pops itself to leave registration.
        pop();
    }

    @Override
    public void requestRegisterAccountFail(int code, String error) {
        hideLoading();
        ToastCommom.ToastShow(getContext(), error);
    }

    private void toggleQrMode() {
        // Flips the mode, for example 1 becomes 2 and 2 becomes 1, then redraws the switch and
        // panels to match.
        qrCodeMode = qrCodeMode == 1 ? 2 : 1;
        updateQrMode();
    }

    private void updateQrMode() {
        // Each mode sets the switch background to its own drawable and shows exactly one of the
        // form and the QR panel.
        switch (qrCodeMode) {
            case 1:
                ivQrSwitch.setBackground(resources.getDrawable(R.drawable.icon_account_qr_code_register));
                llRegisterForm.setVisibility(View.VISIBLE);
                rlQrCodeRegister.setVisibility(View.GONE);
                break;
            case 2:
                ivQrSwitch.setBackground(resources.getDrawable(R.drawable.icon_account_register));
                llRegisterForm.setVisibility(View.GONE);
                rlQrCodeRegister.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_register;
    }
}
