/*
 * First step of changing the phone number. It shows the session phone number formatted, sends a
 * verification code to it and checks the code the user enters. Confirm stays disabled until the
 * trimmed input has at least four characters. After a code is sent, a 60-second countdown blocks
 * re-sending. Once a code is verified, the countdown is ended and step two is started. The timer
 * is cancelled when the view is destroyed.
 */
package com.dravivia.pos.presentation.view.fragment.user.right;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivia.common.android.common.utils.StringUtil;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.main.events.BaseEvent;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.presentation.view.business.common.VerificationCodeHandler;
import com.dravivia.pos.presentation.view.fragment.base.BaseMainFragment;

public class ModifyPhoneNumberStepOneFragment extends BaseMainFragment implements View.OnClickListener {
    private static final String TAG = "ModifyPhoneNumberStepOneFragment";

    private TextView currentPhoneView;
    private EditText verifyCodeInput;
    private TextView getCodeButton;
    private TextView confirmButton;
    /**
     * Created anew on each successful send; it is null before the first send and again after
     * onDestroyView.
     */
    private CountDownTimer countDownTimer;


    public static ModifyPhoneNumberStepOneFragment newInstance() {
        return new ModifyPhoneNumberStepOneFragment();
    }

    private void bindViews() {
        currentPhoneView = (TextView) findRootChildView(R.id.tv_verfication_current_phone_number);
        verifyCodeInput = (EditText) findRootChildView(R.id.et_current_phone_verify_code);
        getCodeButton = (TextView) findRootChildView(R.id.tv_get_current_phone_verify_code);
        confirmButton = (TextView) findRootChildView(R.id.tv_confirm);
        getCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        String phone = StringUtil.formatPhoneNumber(SessionManager.getInstance().getPhoneNumber());
        currentPhoneView.setText(phone);
        // Starts disabled; the watcher below enables confirm at four or more trimmed characters,
        // so "123" keeps it off and "1234" turns it on.
        confirmButton.setEnabled(false);
        verifyCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String inputString = verifyCodeInput.getText().toString().trim();
                int length = TextUtils.isEmpty(inputString) ? 0 : inputString.length();
                if (length < 4) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_center_modify_phone_number_step_one;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onEventMainThread(BaseEvent event) {

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        bindViews();
    }

    private void startCountDown() {
        // The click listener is removed, not the view disabled, so taps do nothing while the timer
        // runs; onFinish puts the listener back.
        getCodeButton.setOnClickListener(null);
        // Counts 60,000 ms in 1,000 ms ticks. Each tick shows whole seconds left, so 45,300 ms
        // remaining displays 45 followed by the resend text.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000) + getString(R.string.txt_tip_send_again));
            }

            @Override
            public void onFinish() {
                getCodeButton.setText(R.string.setting_user_common_text_22);
                //此处应加对应按钮的点击事件监听
                getCodeButton.setOnClickListener(ModifyPhoneNumberStepOneFragment.this);
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                submitVerifyCode();
                break;
            case R.id.tv_get_current_phone_verify_code:
                // Loading is shown while the send request runs. On success the input is cleared
                // and the countdown starts, and on failure the server message is toasted.
                VerificationCodeHandler verificationCodeHandler = new VerificationCodeHandler() {
                    @Override
                    protected void onSuccess() {
                        super.onSuccess();
                        verifyCodeInput.setText("");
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
                };
                verificationCodeHandler.sendCheckCode(SessionManager.getInstance().getPhoneNumber(), -1);
                break;
            default:
                break;
        }
    }

    private void submitVerifyCode() {
        String inputString = verifyCodeInput.getText().toString().trim();
        // Only empty input is caught here; the minimum length is enforced by the confirm button's
        // enabled state.
        if (inputString.isEmpty()) {
            ToastCommom.ToastShow(getContext(), getString(R.string.tip_input_warning_checkcode));
            return;
        }

        VerificationCodeHandler verificationCodeHandler = new VerificationCodeHandler() {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                // Calling onFinish directly restores the button text and listener at once, and
                // cancel stops further ticks before moving on to step two.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
                // Step two is started from this fragment once the code is verified.
                start(ModifyPhoneNumberStepSecondFragment.newInstance());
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
        };
        verificationCodeHandler.verifyCheckCode(SessionManager.getInstance().getPhoneNumber(), inputString);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
