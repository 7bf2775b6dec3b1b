/*
 * Logs a member in at the cashier in three ways: a phone number typed on the on-screen keyboard, a
 * card number typed into the card field by a reader, or a phone number found by face recognition
 * when the face SDK is ready. Every path ends in performLogin, which stores the returnResult mode,
 * builds the request and calls the presenter. On success the member's status is checked, times
 * cards are synced, the member is cached, and then either a result goes to the callback or the
 * dialog closes and speaks the phone number. On failure, returnResult mode reports the error,
 * while normal mode either offers registration or shows a toast. One static instance is reused for
 * as long as its host activity stays the same.
 */
package com.dravivia.pos.presentation.view.dialog.member;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.guo.android_extend.widget.CameraGLSurfaceView;
import com.guo.android_extend.widget.CameraSurfaceView;
import com.orhanobut.logger.Logger;
import com.dravivia.common.android.common.utils.ToastCommom;
import com.dravivia.pos.R;
import com.dravivia.pos.data.net.RepositoryManagerImpl;
import com.dravivia.pos.data.repository.MemberRepository;
import com.dravivia.pos.domain.model.model.cashier.MemberBackLoginResult;
import com.dravivia.pos.domain.model.model.cashier.MemberInfoModel;
import com.dravivia.pos.domain.model.param.member.CashierMemberLoginParam;
import com.dravivia.pos.main.MainThreadHelper;
import com.dravivia.pos.main.events.MemberDialogEvent;
import com.dravivia.pos.main.helper.watcher.LoadingCallback;
import com.dravivia.pos.main.helper.edittext.EditTextHelper;
import com.dravivia.pos.main.helper.edittext.InputTextViewType;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputHelper;
import com.dravivia.pos.main.helper.edittext.KeyBoardInputType;
import com.dravivia.pos.main.helper.edittext.SimpleTextWatcher;
import com.dravivia.pos.main.helper.keyboard.BaseKeyboard;
import com.dravivia.pos.main.sdk.face.FaceRecognitionSdkHelper;
import com.dravivia.pos.main.sdk.voice.VoicePlayer;
import com.dravivia.pos.main.session.SessionManager;
import com.dravivia.pos.main.utils.FormatUtils;
import com.dravivia.pos.main.utils.MemberCache;
import com.dravivia.pos.presentation.presenter.MemberPresenter;
import com.dravivia.pos.presentation.presenter.impl.MemberPresenterImpl;
import com.dravivia.pos.presentation.view.activity.MainActivity;
import com.dravivia.pos.presentation.view.business.callback.ICommonCallback;
import com.dravivia.pos.presentation.view.business.common.TimesCardCommon;
import com.dravivia.pos.presentation.view.business.permission.UserPermission;
import com.dravivia.pos.presentation.view.business.permission.UserPermissionManager;
import com.dravivia.pos.presentation.view.component.EnhanceEditText;
import com.dravivia.pos.presentation.view.dialog.base.BaseDialog;
import com.dravivia.pos.presentation.view.dialog.cashier.CommonConfirmV5Dialog;

/**
 * 会员登录
 */

public class MemberLoginDialog extends BaseEventDialog<MemberDialogEvent> implements MemberPresenter.CashierMemberLoginView {
    private final static String TAG = "MemberLoginDialog";
    /**
     * This static field is shared across calls. getInstance replaces it when the host activity
     * changes, and release sets it to null.
     */
    private static MemberLoginDialog instance;

    private View leftView;
    private TextView inputContent;
    private View searchTipsView;
    private EnhanceEditText cardNoInput;
    private CameraSurfaceView cameraView;

    private CashierMemberLoginParam loginParam;
    private KeyBoardInputHelper inputHelper;
    private OnResultCallback2 loginResultCallback;
    private MemberPresenter presenter;
    private BaseKeyboard keyboard;
    private MemberRepository memberRepository;
    private FaceRecoViewHelper faceRecoHelper;

    private boolean returnResult = false, faceInited = false;

    public MemberLoginDialog(Context context) {
        super(context);
    }

    public static MemberLoginDialog getInstance(MainActivity activity) {
        if (null == instance) {
            instance = new MemberLoginDialog(activity);
        } else {
            Logger.t(TAG).d("MemberLoginDialog 初始化 ### Dialog已经创建...");
            // The comparison is by reference. A different MainActivity object gets a newly built
            // dialog, while the old instance is simply replaced.
            if ((MainActivity) instance.getHostActivity() == activity) {
                Logger.t(TAG).d("MemberLoginDialog 初始化 ### 正常...");
            } else {
                Logger.t(TAG).d("MemberLoginDialog 初始化 ### 原Activity已经销毁，需要重新创建Dialog对象");
                instance = new MemberLoginDialog(activity);
            }
        }
        return instance;
    }

    public static MemberLoginDialog peekInstance() {
        return instance;
    }

    /**
     * Clears collaborators and the static instance, so the next getInstance call builds a new
     * dialog. initPresenter rebuilds the repository and presenter only when they are null.
     */
    public void release() {
        inputHelper = null;
        loginResultCallback = null;
        presenter = null;
        keyboard = null;
        memberRepository = null;
        faceRecoHelper = null;
        cameraView = null;
        instance = null;
    }

    @Override
    protected void initView() {
        // initKeyboard must run before initInputWatcher, which calls keyboard.setOkEnabled
        // straight away. bindViews assigns leftView before it calls refreshFaceVisibility.
        bindViews();
        initKeyboard();
        initInputWatcher();
        initPresenter();
    }

    private void bindViews() {
        // The close button is bound as a confirm button, so it posts the dismiss event instead of
        // calling dismiss on this dialog directly.
        bindConfirmButton(R.id.rl_dialog_close);
        leftView = findViewById(R.id.rl_left);
        inputContent = (TextView) findViewById(R.id.tv_input_content);
        searchTipsView = findViewById(R.id.ll_search_user_tips);

        // Each text change switches between the search tips and the input text, based on whether
        // the trimmed text is empty.
        inputContent.addTextChangedListener(new LoadingCallback() {
            @Override
            public void afterTextChanged(Editable s) {
                updateInputVisibility();
            }
        });

        refreshFaceVisibility();

        findViewById(R.id.tv_member_archives).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopFaceRecognition();
                // Face recognition is paused before the archives helper opens, so the camera
                // result does not log someone in behind it.
                new CashierRefreshHelper(context).show();
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Logger.t("MemberLoginDialog onShow...");
                // Each time the dialog is shown, the previous input is cleared and face
                // recognition is turned back on and restarted.
                if (null != inputContent) {
                    inputContent.setText("");
                }

                refreshFaceVisibility();

                if (null != faceRecoHelper) {
                    faceRecoHelper.setRecognitionEnabled(true);
                    faceRecoHelper.resetFaceTime();
                    startFaceRecognition();
                }
            }
        });

        initCardNoInput();
    }

    private void initCardNoInput() {
        cardNoInput = (EnhanceEditText) findViewById(R.id.etMemberCardNo);
        EditTextHelper.initEditText(MemberLoginDialog.this, cardNoInput);
        cardNoInput.requestFocus();

        cardNoInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Logger.d("刷卡接收会员卡Id... " + s.toString());
                // 移除定时任务
                MainThreadHelper.getHandler().removeCallbacks(appendNewlineTask);
                String inputString = s.toString();
                // Spaces are removed before the length and trailing-newline checks, so "12 34\n"
                // becomes card number "1234".
                if (inputString.contains(" ")) {
                    inputString = inputString.replaceAll(" ", "");
                }
                int validLen = inputString.length();
                if (inputString.endsWith("\n")) {
                    // 重置卡号输入框
                    cardNoInput.setText("");
                    // 有效长度为 总长度 - 末尾的换行符
                    validLen = validLen - 1;
                    String validStr = inputString.substring(0, validLen);
                    // A bare newline with no digits is ignored.
                    if (validStr.length() == 0) {
                        return;
                    }
                    // 输入框回显当前卡号
                    inputContent.setText(validStr);
                    // 登录
                    loginByCardNo(validStr);
                } else if (inputString.length() > 0) {
                    // 设置定时任务，400毫秒之后在结尾自动追加换行符
                    MainThreadHelper.getHandler().postDelayed(appendNewlineTask, 400);
                }
            }
        });
    }

    private final Runnable appendNewlineTask = new Runnable() {
        @Override
        public void run() {
            MainThreadHelper.getHandler().removeCallbacks(this);
            // Appending the newline runs afterTextChanged again, and this time the text ends with
            // "\n", so the login branch runs.
            cardNoInput.append("\n");
        }
    };

    /**
     * 初始化人脸识别
     */
    private void initFaceReco() {
        CameraGLSurfaceView openGlView = (CameraGLSurfaceView) findViewById(R.id.glsurfaceView);
        cameraView = (CameraSurfaceView) findViewById(R.id.surfaceView);

        faceRecoHelper = new FaceRecoViewHelper(context);
        faceRecoHelper.setRecognitionCallback(new FaceRecoViewHelper.OnFaceRecognitionCallback() {
            @Override
            public void onResult(String userInfo) {
                if (!TextUtils.isEmpty(userInfo)) {
                    Logger.d("启动人脸对比功能 ### 识别结果 userInfo = " + userInfo);
                    // Face SDK readiness is checked again when the result arrives, so a result
                    // that comes in after the SDK stops being ready is ignored.
                    if (!TextUtils.isEmpty(userInfo) && FaceRecognitionSdkHelper.getInstance().isFaceReady()) {
                        // 回显手机号到输入框
                        if (null != inputContent) {
                            inputContent.setText(userInfo);
                        }
                        // 如果是手机号，执行会员登录请求
                        if (FormatUtils.isValid(userInfo)) {
                            loginByPhone(userInfo);
                        }
                    }
                }
            }

            @Override
            public void onTimeOut() {
                Logger.d("启动人脸对比功能 ### 识别结果 userInfo = null ### 超时，未识别到会员信息");
                ToastCommom.ToastShow(context, appStrings.getString(R.string.cashier_text_member_match_time_out));
            }
        });

        // 初始化预览
        faceRecoHelper.initPreview(openGlView, cameraView);
        // 开启识别
        faceRecoHelper.setRecognitionEnabled(true);
        // faceInited makes sure refreshFaceVisibility sets up the preview only once for each
        // dialog instance.
        faceInited = true;
    }

    /**
     * 刷新人面识别出现的区域
     */
    public void refreshFaceVisibility() {
        // SDK readiness is checked on every call, so the face panel can appear or disappear each
        // time the dialog is shown.
        if (FaceRecognitionSdkHelper.getInstance().isFaceReady()) {
            leftView.setVisibility(View.VISIBLE);
            if (!faceInited) {
                initFaceReco();
            }
        } else {
            leftView.setVisibility(View.GONE);
        }
    }

    protected void startFaceRecognition() {
        if (null != faceRecoHelper) {
            faceRecoHelper.resumeRecognition();
        }
    }

    protected void stopFaceRecognition() {
        if (null != faceRecoHelper) {
            faceRecoHelper.pauseRecognition();
        }
    }

    private void initPresenter() {
        // Both objects are created only when missing, so calling this again after the view is set
        // up reuses them.
        if (null == memberRepository) {
            memberRepository = RepositoryManagerImpl.getInstance().getMemberRepository();
        }
        if (null == presenter) {
            presenter = new MemberPresenterImpl(this, memberRepository);
        }
    }

    private void initKeyboard() {
        inputHelper = new KeyBoardInputHelper(activity);

        keyboard = new BaseKeyboard(this) {
            @Override
            public void onKeyInput(KeyBoardInputType type, String curNum) {
                // The keyboard works on the displayed inputContent text, not on the card field.
                String inputNum = MemberLoginDialog.this.inputContent.getText().toString().trim();
                if (type == KeyBoardInputType.TYPE_OK) {
                    Logger.d("inputContent = " + inputNum);
                    // 会员登录权限
                    if (UserPermissionManager.getInstance().isDenied(UserPermission.MEMBER_USE_MEMBER_LOGIN)) {
                        UserPermissionManager.showNoPermission(MemberLoginDialog.this.context);
                        return;
                    }
                    loginByPhone(inputNum);
                } else {
                    // 手机号限制11位
                    if (!TextUtils.isEmpty(inputNum) && inputNum.length() >= 11 && type != KeyBoardInputType.TYPE_DEL) {
                        return;
                    }
                    inputHelper.inputTextWithLimit(MemberLoginDialog.this.inputContent, InputTextViewType.TYPE_NUMBER_PHONE, type, 11, curNum);
                }
            }

            @Override
            public void onLongKeyInput(KeyBoardInputType type, String curNum) {
                // A long press is handed to clearText together with the key type.
                inputHelper.clearText(MemberLoginDialog.this.inputContent, type);
            }
        };
        keyboard.setTextColor(Color.parseColor("#5B6D7F"), Color.parseColor("#FFFFFF")); // 字体
        keyboard.setOkText(appStrings.getString(R.string.cashier_text_bt_member_login));
        keyboard.setDotEnabled(false);
        keyboard.setZeroZeroEnabled(false);
    }

    private void initInputWatcher() {
        // OK starts disabled until a change to inputContent leaves non-empty trimmed text.
        keyboard.setOkEnabled(false);
        inputContent.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (null == s) {
                    return;
                }
                String input = s.toString().trim();
                // Empty text returns here, so this watcher only ever enables OK. OK is disabled at
                // setup and in onStart.
                if (TextUtils.isEmpty(input)) {
                    return;
                }

                if (input.length() > 0) {
                    keyboard.setOkEnabled(true);
                } else {
                    keyboard.setOkEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != inputContent) {
            String input = inputContent.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                // OK is disabled when the dialog starts with empty input. A non-empty trimmed
                // string never has length 0, so the else branch leaves OK unchanged.
                if (null != keyboard) keyboard.setOkEnabled(false);
            } else {
                if (input.length() == 0 && null != keyboard) keyboard.setOkEnabled(false);
            }
        }
        if (null != cardNoInput) {
            // The card field is set up again and refocused on every start, so reader keystrokes
            // land there and not in another view.
            EditTextHelper.initEditText(MemberLoginDialog.this, cardNoInput);
            cardNoInput.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recognition is turned off and the face timer reset when the dialog stops. The input is
        // cleared only when the face helper exists.
        if (null != faceRecoHelper) {
            faceRecoHelper.setRecognitionEnabled(false);
            faceRecoHelper.resetFaceTime();
            if (null != inputContent) {
                inputContent.setText("");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_member_login;
    }

    @Override
    public BaseDialog setCallback(OnResultCallback2 callback) {
        // The callback is also kept here, because the login success and failure handlers call it
        // directly when returnResult is set.
        this.loginResultCallback = callback;
        return super.setCallback(callback);
    }

    public void loginByPhone(String phone) {
        login(phone, false);
    }

    /**
     * Phone logins check the format in performLogin, while card logins pass true to skip that
     * check.
     */
    public void login(String phone, boolean returnResult) {
        performLogin(phone, returnResult, false);
    }

    public void loginByCardNo(String cardNo) {
        loginSkipValidation(cardNo, false);
    }

    public void loginSkipValidation(String cardNo, boolean returnResult) {
        performLogin(cardNo, returnResult, true);
    }

    public void performLogin(String phone, boolean returnResult, boolean nfcCardNo) {
        // 手机号是否合法
        if (!FormatUtils.isValid(phone) && !nfcCardNo) {
            ToastCommom.ToastShow(context, appStrings.getString(R.string.cashier_text_member_login_phone_error));
            return;
        }
        // 是否返回登录结果
        this.returnResult = returnResult;
        showLoading();
        // 创建请求参数
        loginParam = new CashierMemberLoginParam();
        loginParam.setPhoneNumber(phone);
        loginParam.setShopId(SessionManager.getInstance().getShopId());
        // The request marks whether the value is a card number. openRegisterDialog reads this flag
        // from loginParam later.
        loginParam.setNfcCardNo(nfcCardNo);

        // 需要返回结果时，确保Presenter已初始化
        if (returnResult) {
            // In returnResult mode the presenter is rebuilt if release cleared it. In normal mode
            // the presenter set up during initView is used.
            initPresenter();
        }
        // 请求服务端登录
        presenter.memberLogin(loginParam);

        // 不需要返回结果时，同步人脸特征数据
        if (!returnResult) {
            // Face feature sync starts as soon as the request is sent, without waiting for the
            // login result.
            syncFaceFeature();
        }
    }

    /**
     * 登录成功后 - 校验会员状态并查询次卡
     */
    @Override
    public void memberLoginSuccess(MemberInfoModel memberInfo) {
        if (null == memberInfo) {
            hideLoading();
            ToastCommom.show(context, "查询会员信息异常");
            return;
        }

        Integer status = memberInfo.getStatus();
        // A null status counts as active. Any other status except 1 stops the login and shows the
        // formatted status.
        if (status != null && status != 1) {
            hideLoading();
            ToastCommom.show(context, String.format("该会员状态已%s，无法登录", MemberInfoModel.formatMemberStatusStr(status)));
            return;
        }

        // 查询次卡配置
        verifyMemberWithCallback(memberInfo.getId(), data -> {
            handleLoginSuccess(memberInfo, data);
        });
    }

    private void handleLoginSuccess(MemberInfoModel memberInfo, Object data) {
        hideLoading();

        // The member is cached first, so the voice prompt below reads the phone number from
        // MemberCache.
        MemberCache.getInstance().setMemberAndPostEvent(memberInfo);
        if (null != inputContent) {
            inputContent.setText("");
        }
        // 是否要返回会员登录结果
        if (returnResult) {
            if (null != loginResultCallback) {
                MemberBackLoginResult loginResult = new MemberBackLoginResult();
                loginResult.setMemberId(memberInfo.getId());
                loginResult.setMemberPhone(memberInfo.getPhone());
                loginResult.setSuccess(true);

                loginResultCallback.onResult(loginResult);
            }
        } else {
            dismiss();

            // 语音播报
            VoicePlayer.getInstance().speak(MemberCache.getInstance().getPhone());
        }
    }

    public interface OnResultCallback {
        void onResult(double credit);
    }

    /**
     * 会员登录失败
     */
    @Override
    public void memberLoginFail(int errorCode, String errMsg) {
        hideLoading();

        Logger.d("会员登录结果 ### 失败 ### errCode = " + errorCode + " errMsg = " + errMsg);
        if (returnResult) {
            // Error code 2105 shows a fixed "member does not exist" message. Other codes show the
            // server message.
            ToastCommom.ToastShow(errorCode == 2105 ? "当前会员不存在" : errMsg);
            // 错误码的回调
            if (null != loginResultCallback) {
                MemberBackLoginResult loginResult = new MemberBackLoginResult();
                loginResult.setSuccess(false);
                loginResult.setMessage(errMsg);

                loginResultCallback.onResult(loginResult);
            }
        } else {
            // Only codes 2102, 2103 and 2105 offer registration. Other codes only show the
            // message.
            if (errorCode == 2102 || errorCode == 2103 || errorCode == 2105) {
                Logger.d("会员登录结果 ### 失败 ### 提示注册会员");
                // 弹窗提示注册会员
                new CommonConfirmV5Dialog.Builder()
                        .setTitle(appStrings.getString(R.string.cashier_text_common_dialog_title))
                        .setContent(appStrings.getString(R.string.cashier_text_member_login_no_regist_tips))
                        .setCancelText(appStrings.getString(R.string.cashier_text_common_dialog_cancel))
                        .setConfirmText(appStrings.getString(R.string.cashier_text_common_dialog_ok))
                        .setCallback(data -> openRegisterDialog(errorCode, errMsg, data))
                        .build(context).show();
            } else {
                ToastCommom.ToastShow(errMsg);
            }
        }
    }

    private void openRegisterDialog(int errorCode, String errMsg, Object data) {
        if (UserPermissionManager.getInstance().isDenied(UserPermission.MEMBER_USE_MEMBER_REGISTER)) {
            UserPermissionManager.showNoPermission(context);
            return;
        }

        Logger.d("会员登录结果 ### 失败 ### 提示注册会员 ### 打开会员注册页面");
        MemberRegisterDialog registerDialog = new MemberRegisterDialog(context);
        // Except for code 2105, the registration prefill is the current input text, such as the
        // typed phone number or the echoed card number, not the server message.
        if (errorCode != 2105) { // 2105 当前会员不存在
            errMsg = inputContent.getText().toString().trim();
        }
        // Card-number logins put the value in the second extra text. Phone and face logins, and
        // every 2105 failure, use the first.
        if (loginParam.isNfcCardNo() && errorCode != 2105) {
            registerDialog.setExtraTexts(null, errMsg);
        } else {
            registerDialog.setExtraTexts(errMsg, null);
        }
        registerDialog.show();
        // The login dialog is dismissed once the registration dialog has been shown.
        dismiss();
    }

    private void updateInputVisibility() {
        String inputNum = inputContent.getText().toString().trim();
        boolean isEmpty = TextUtils.isEmpty(inputNum);
        // The tips and the input text are never visible at the same time.
        searchTipsView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        inputContent.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * 同步会员人脸特征数据
     */
    private void syncFaceFeature() {
        // Sync runs only while the face SDK reports that it is ready.
        if (FaceRecognitionSdkHelper.getInstance().isFaceReady()) {
            MemberFaceFeatureSyncHandler.getInstance(context).startSync();
        }
    }

    /**
     * 查询会员次卡列表
     */
    private void verifyMemberWithCallback(Long memberId, ICommonCallback callback) {
        TimesCardCommon.syncTimesCards(memberId, false, callback);
    }
}
